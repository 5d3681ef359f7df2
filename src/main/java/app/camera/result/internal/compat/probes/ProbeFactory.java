/*
 * Builds a fresh list of the probes whose static isSupported check passes, adding NativeProbe,
 * CameraProbe and DefaultProbe in that order; the list may be empty.
 */
package app.camera.result.internal.compat.probes;

import java.util.ArrayList;
import java.util.List;

import app.camera.result.core.Probe;

public class ProbeFactory {

    public static List<Probe> create() {
        final List<Probe> probes = new ArrayList<>();

        if (NativeProbe.isSupported()) {
            probes.add(new NativeProbe());
        }

        if (CameraProbe.isSupported()) {
            probes.add(new CameraProbe());
        }

        if (DefaultProbe.isSupported()) {
            probes.add(new DefaultProbe());
        }

        return probes;
    }

}

package app.camera.result.internal.compat.probes;

import app.camera.result.core.Probe;

/**
 * A device quirk that no known device has here.
 */
public class NativeProbe implements Probe {
    /**
     * Always false, so no device reports this quirk.
     */
    static boolean isSupported() {
        return false;
    }
}

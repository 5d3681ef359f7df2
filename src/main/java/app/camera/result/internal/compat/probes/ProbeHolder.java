/*
 * Holds one shared ProbeLookup, built once from ProbeFactory when the class initializes, so every
 * find call searches that fixed probe list by type.
 */
package app.camera.result.internal.compat.probes;

import app.camera.result.core.ProbeLookup;
import app.camera.result.core.Probe;

public class ProbeHolder {

    public static final ProbeLookup lookup = new ProbeLookup(ProbeFactory.create());

    public static <T extends Probe> T find(Class<T> type) {
        return lookup.get(type);
    }

}

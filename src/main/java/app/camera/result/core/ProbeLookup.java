package app.camera.result.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The quirks that apply to this device, found by type.
 */
public class ProbeLookup {
    private final List<Probe> probes;

    /**
     * Copies the list, so later changes to the caller's list do not affect lookups.
     */
    public ProbeLookup(List<Probe> probes) {
        this.probes = new ArrayList<>(probes);
    }

    /**
     * Returns the first probe that is an instance of type (subclasses match), or null when none
     * is.
     */
    public <T extends Probe> T get(Class<T> type) {
        for (Probe probe : probes) {
            if (type.isInstance(probe)) {
                return type.cast(probe);
            }
        }
        return null;
    }
}

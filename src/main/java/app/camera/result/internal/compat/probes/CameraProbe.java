package app.camera.result.internal.compat.probes;

import app.camera.result.core.Probe;

/**
 * A device quirk that turns capture options off; no known device has it here.
 */
public class CameraProbe implements Probe {
    /**
     * Always false, so no device reports this quirk.
     */
    static boolean isSupported() {
        return false;
    }

    /**
     * False for every flag, so no option is turned off.
     */
    public boolean isEnabled(int flag) {
        return false;
    }
}

package app.camera.result.core;

/**
 * The options a quirk may turn on or off.
 */
public final class ProbeFlags {
    /**
     * Flag passed to CameraProbe.isEnabled; CameraProbe returns false for it.
     */
    public static final int FORMAT_CHECK = 1;

    /**
     * Constants only; never instantiated.
     */
    private ProbeFlags() {
    }
}

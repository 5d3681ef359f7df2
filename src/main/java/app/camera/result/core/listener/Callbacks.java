package app.camera.result.core.listener;

/**
 * Callbacks of a capture session.
 */
public interface Callbacks {
    /**
     * Marker interface with no methods.
     */
    interface Listener {
    }
}

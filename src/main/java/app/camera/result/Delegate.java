package app.camera.result;

/**
 * A resource that a Wrapper forwards to.
 */
public interface Delegate {
    /**
     * Releases the underlying resource; Wrapper.close forwards here.
     */
    void close();
}

/*
 * Holds one Delegate fixed at construction and forwards close() to it.
 */
package app.camera.result;

/**
 * Forwards to its delegate.
 */
public class Wrapper {
    protected final Delegate delegate;

    public Wrapper(Delegate delegate) {
        this.delegate = delegate;
    }

    public void close() {
        delegate.close();
    }
}

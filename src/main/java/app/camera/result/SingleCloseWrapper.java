/*
 * Wrapper whose close forwards to the superclass close only on the first call.
 */
package app.camera.result;

public final class SingleCloseWrapper extends Wrapper {
    public boolean closed = false;

    public SingleCloseWrapper(Delegate delegate) {
        super(delegate);
    }

    @Override
    public synchronized void close() {
        if (!this.closed) {
            // Set first, so a close that throws is never retried.
            this.closed = true;
            super.close();
        }
    }
}

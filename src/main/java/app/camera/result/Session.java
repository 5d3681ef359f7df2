/*
 * Exposes a session's state, options and timeout, and lets a callbacks listener be set.
 */
package app.camera.result;

import app.camera.result.core.Options;
import app.camera.result.core.listener.Callbacks;

public interface Session {
    public int getState();

    public Options getOptions();

    public void setListener(Callbacks.Listener listener);

    public long getTimeout();
}

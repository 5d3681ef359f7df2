/*
 * Output stream base that adds an abstract finish step each subclass must implement.
 */
package app.log.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract  class LogOutputStream extends OutputStream {
	public abstract void finish() throws IOException;
}

/*
 * Target that discards every value and returns itself when scoped to any class.
 */
package app.log;

public class NoOpLogTarget implements LogTarget {
	public NoOpLogTarget() {
		super();
	}

	@Override
	public LogTarget scopeTo(final Class<?> clazz) {
		return this;
	}

	@Override
	public void write(long value) {

	}
}

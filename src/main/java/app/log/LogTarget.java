/*
 * Sink for long values that can give a class-scoped form of itself.
 */
package app.log;

public interface LogTarget {
	public LogTarget scopeTo(final Class<?> clazz);
	public void write(final long value);
}

/*
 * Logging contract covering class-scoped loggers, level checks, and plain or exception messages.
 */
package app.log;

public interface Logger {
	public Logger forClass(final Class<?> clazz);
	public boolean isEnabled(final LogLevel level);
	public void log(final String message);
	public void logError(final String message, final Exception exception);
}

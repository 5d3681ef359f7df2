/*
 * Logger that drops every message and reports each level as disabled.
 */
package app.log;

public final class NoOpLogger implements Logger {
	@Override
	public Logger forClass(final Class<?> clazz) {
		// Returning itself lets one shared instance serve all classes when installed in
		// DefaultLoggerRegistry.
		return this;
	}

	@Override
	public boolean isEnabled(final LogLevel level) {
		return false;
	}

	@Override
	public void log(final String message) {}

	@Override
	public void logError(String message, Exception exception) {}
}

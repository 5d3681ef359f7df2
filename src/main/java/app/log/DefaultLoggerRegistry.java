package app.log;

public class DefaultLoggerRegistry {
	public static DefaultLoggerRegistry INSTANCE = new DefaultLoggerRegistry();
	public Logger logger;

	/**
	 * Starts with a NoOpLogger so getLogger never returns null before setup.
	 */
	public DefaultLoggerRegistry() {
		this.logger = new NoOpLogger();
	}

	public static Logger getLogger(final Class<?> clazz) {
		final DefaultLoggerRegistry instance = DefaultLoggerRegistry.INSTANCE;
		final Logger logger = instance.logger;
		// Result of forClass is ignored; every class shares whatever logger is installed.
		logger.forClass(clazz);
		return logger;
	}
}

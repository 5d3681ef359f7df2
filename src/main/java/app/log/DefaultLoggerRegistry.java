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
		// Each class gets the installed logger's scoped form for it.
		return INSTANCE.logger.forClass(clazz);
	}
}

package app.log;

public class LogTargetRegistry {
	public static LogTargetRegistry INSTANCE = new LogTargetRegistry();
	public LogTarget target = new NoOpLogTarget();

	/**
	 * Reads target on each call, so targets handed out earlier keep the one set then.
	 */
	public static LogTarget getLogTarget(final Class<?> clazz) {
		// Callers get the target scoped to their class.
		return INSTANCE.target.scopeTo(clazz);
	}
}

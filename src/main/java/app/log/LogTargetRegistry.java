package app.log;

public class LogTargetRegistry {
	public static LogTargetRegistry INSTANCE = new LogTargetRegistry();
	public LogTarget target = new NoOpLogTarget();

	public static LogTarget getLogTarget(final Class<?> clazz) {
		final LogTargetRegistry instance = LogTargetRegistry.INSTANCE;
		final LogTarget target = instance.target;
		// Callers get the target scoped to their class.
		return target.scopeTo(clazz);
	}
}

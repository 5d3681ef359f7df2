package app.log;

public class ProbeFactory {
	public static ProbeFactory INSTANCE = new ProbeFactory();
	public LogTarget target = new FallbackProbe();

	public static LogTarget probe(final Class<?> clazz) {
		final ProbeFactory instance = ProbeFactory.INSTANCE;
		final LogTarget target = instance.target;
		// Callers get the target scoped to their class.
		return target.scopeTo(clazz);
	}
}

package app.log;

public class ProbeFactory {
	public static ProbeFactory INSTANCE = new ProbeFactory();
	public LogTarget target = new FallbackProbe();

	public static LogTarget probe(final Class<?> clazz) {
		final ProbeFactory instance = ProbeFactory.INSTANCE;
		final LogTarget target = instance.target;
		// The scoped result is discarded, so callers always get the shared instance itself.
		target.scopeTo(clazz);
		return target;
	}
}

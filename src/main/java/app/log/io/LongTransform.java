/*
 * Cloneable base for a function that maps one long value to another.
 */
package app.log.io;

public abstract  class LongTransform implements Cloneable {
	public abstract long transform(final long value);
}

package app.log.io;

/**
 * Where the pages come from.
 */
public interface PageSource {
    /**
     * Whether the source has pages beyond the ones read so far.
     */
    boolean hasMore();
}

package app.log.io;

/**
 * Numbers the pages of a source.
 */
public interface Paginator {
    /**
     * Page count for the source at the given page number and size.
     */
    int countPages(PageSource source, int pageNumber, int pageSize);
}

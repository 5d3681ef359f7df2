package app.log.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An entry that writes itself to a stream.
 */
public abstract class ReportEntry {
    public int limit;
    public int pageNumber;
    public int pageSize;

    /**
     * Writes this entry to os, using pagn for its page numbering.
     */
    public abstract void writeTo(Paginator pagn, OutputStream os) throws IOException;
}

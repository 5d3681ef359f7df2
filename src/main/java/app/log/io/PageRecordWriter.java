/*
 * Asks a paginator for a page count from the source and writes it as an encoded "count size R"
 * record.
 */
package app.log.io;

import java.io.IOException;
import java.io.OutputStream;

public class PageRecordWriter extends ReportEntry
{
  public PageSource source;

  public PageRecordWriter(PageSource source, int pageNumber, int pageSize)
  {
    this.limit = 10;
    this.pageNumber = pageNumber;
    this.pageSize = pageSize;
    this.source = source;
  }

  @Override
  public void writeTo(Paginator pagn, OutputStream os) throws IOException
  {
    int page = pagn.countPages(this.source, this.pageNumber, this.pageSize);
    // For example, 3 pages with size 50 gives "3 50 R" while the source has more, and "3 0 R" once
    // it has none.
    os.write(TextEncoder.encode(page + " " + (this.source.hasMore() ? this.pageSize : 0) + " R", null));
  }

  public PageSource getSource()
  {
    return this.source;
  }
}

/*
 * Tracks a page count and an optional search result, and reports whether the result's page number
 * lies strictly between 0 and the count.
 */
package unnamed;

public class PageIndicator extends OTBaseObject
{
    public int pageCount = 0;
    public SearchResult pageSource = null;

    public PageIndicator() { }

    public final boolean isPageInRange() {
        int pageNum;
        if (pageSource == null)
            pageNum = 0;
        else
            pageNum = pageSource.getPageNumber();

        // With a count of 5, pages 1 to 4 pass, while page 5 and a missing source (read as 0)
        // fail.
        return pageNum > 0 && pageNum < pageCount;
    }

    public PageIndicator(int i) { }
}

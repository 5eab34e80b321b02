/*
 * Holds one page of JSON items with a page count and index, both starting at zero.
 */
package unnamed;

public class PageState extends OTBaseObject {
    public final JsonArray items = new JsonArray();
    public int pageCount = 0;
    public int pageIndex = 0;
}

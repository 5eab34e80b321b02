/*
 * A library item that exposes an id, location, summary, title and content flag.
 */
package unnamed;

public interface LocatedTitledItem extends LibraryItem {
    long getId();
    Location2 GetLocation();
    ObjectArray getSummary();
    String GetTitle();
    boolean hasContent();
}

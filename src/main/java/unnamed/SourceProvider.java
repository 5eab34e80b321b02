/*
 * Library item that can return its source as a JSON array.
 */
package unnamed;

public interface SourceProvider extends LibraryItem {
    JsonArray getSource();
}

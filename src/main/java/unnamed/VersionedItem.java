/*
 * Library item that adds a parent VersionedItem, a long timestamp, a label and a key.
 */
package unnamed;

public interface VersionedItem extends LibraryItem {
    VersionedItem getParent();
    long getTimestamp();
    String getLabel();
    String getKey();
}

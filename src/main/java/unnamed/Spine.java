/*
 * Library item that also exposes a spine id, document type and title.
 */
package unnamed;

public interface Spine extends LibraryItem {
    public long getSpineId();

    public int getDocumentType();

    public String getTitle();
}

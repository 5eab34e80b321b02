/*
 * Library item called back with the detector when a location changes.
 */
package unnamed;

public interface LocationChangeListener extends LibraryItem {
    void LocationChanged(LocationChangeDetector detector);
}

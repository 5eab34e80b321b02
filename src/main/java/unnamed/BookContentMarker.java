package unnamed;

/**
 * Marker interface of the reading-usage tracker a reader view reports its read ranges and viewed
 * images to (UsageManager); adds no members beyond LibraryItem.
 */
public interface BookContentMarker extends LibraryItem {
}

package unnamed;

/**
 * Declares no methods and only marks a LibraryItem type.
 */
public interface OTMarkerInterface extends LibraryItem {
}

package unnamed;

/**
 * The root type of the engine's objects: OTBaseObject and the data-layer interfaces derive from it.
 */
public interface LibraryItem {
}

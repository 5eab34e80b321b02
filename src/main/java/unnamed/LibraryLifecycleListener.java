package unnamed;

/**
 * The library as a provider of documents to related-content results; its holders ask the
 * library (otLibrary) for documents and purchase info.
 */
public interface LibraryLifecycleListener extends LibraryItem {
}

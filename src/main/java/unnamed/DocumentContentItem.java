package unnamed;

/**
 * A library document as its content holders see it: DocumentProduct is the one that implements
 * it, and holders cast to DocumentProduct for its members.
 */
public interface DocumentContentItem extends LibraryItem {
}

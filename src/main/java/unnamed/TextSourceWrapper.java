package unnamed;

/**
 * A TemplateRecord as a tag's item; passes the library item straight to it.
 */
public final class TextSourceWrapper extends TemplateRecord {
    public TextSourceWrapper(LibraryItem libraryItem) {
        super(libraryItem);
    }

    /** The name TagEntry compares its template items by: isSameAs. */
    public final boolean matches(TemplateRecord other) {
        return isSameAs(other);
    }
}

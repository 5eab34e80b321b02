package unnamed;

/**
 * Adds nothing to TemplateRecord, and passes the library item straight to it.
 */
public final class TextSourceWrapper extends TemplateRecord {
    public TextSourceWrapper(LibraryItem libraryItem) {
        super(libraryItem);
    }
}

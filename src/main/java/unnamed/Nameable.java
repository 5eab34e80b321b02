package unnamed;

/**
 * A row that has a display name (authors, narrators).
 */
public interface Nameable extends LibraryItem {
    String GetName();
}

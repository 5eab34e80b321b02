package unnamed;

/**
 * A row of the "blocks" table of a book set's component database: besides the block itself it
 * names the component volume's own block (component_rowid) and its word count (word_count).
 */
public final class ComponentBlockLocation extends EPubBlockLocation {
    public ComponentBlockLocation(long id, BookComponent bookSet) {
        super(id, bookSet);
    }
}

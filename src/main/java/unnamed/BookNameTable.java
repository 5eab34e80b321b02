package unnamed;

/**
 * The table of book name aliases; ModelFactory takes its one instance before it reads the
 * booknames file for that table.
 */
public final class BookNameTable {
    public static final BookNameTable INSTANCE = new BookNameTable();

    private BookNameTable() {
    }
}

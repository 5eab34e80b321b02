package unnamed;

import java.util.ArrayList;

/**
 * The book numbers a Bible text has, in its books table's order (VerseLocationStore.getBooks).
 */
public final class BookList extends OTBaseObject {
    public final ArrayList<Integer> books = new ArrayList<Integer>();

    public int Length() {
        return books.size();
    }

    /** The book number at the index. */
    public int get(int index) {
        return books.get(index);
    }

    public void add(int book) {
        books.add(book);
    }
}

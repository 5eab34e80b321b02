package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered, growable list of documents (library products, related-content section documents),
 * indexed by long as the other object lists are.
 */
public class DocumentList<T> implements Iterable<T> {
    private final ArrayList<T> items = new ArrayList<>();

    public DocumentList() {
    }

    public int Length() {
        return items.size();
    }

    public T get(long index) {
        return items.get((int) index);
    }

    public void add(T item) {
        items.add(item);
    }

    /** Inserts item so that it stands at index. */
    public void add(T item, int index) {
        items.add(index, item);
    }

    public int size() {
        return items.size();
    }

    public T remove(long index) {
        return items.remove((int) index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}

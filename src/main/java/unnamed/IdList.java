/*
 * Keeps ids in an ArrayList in the order they were added; duplicates and nulls are kept, and
 * iteration walks them in that same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of ids, in order.
 */
public class IdList<T> extends OTBaseObject implements Iterable<T> {
    private final List<T> ids = new ArrayList<T>();

    public final void add(T id) {
        ids.add(id);
    }

    public final int size() {
        return ids.size();
    }

    @Override
    public final Iterator<T> iterator() {
        return ids.iterator();
    }
}

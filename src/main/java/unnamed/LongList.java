/*
 * Copies an ItemList of boxed Long values into a primitive long array and iterates it through
 * ArrayIterator with the constant 2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class LongList extends OTBaseObject implements QueryResult {
    public final int count;
    public final long[] values;

    public LongList(ItemList src) {
        ArrayList items = src.items;
        final int size = items.size();
        this.count = size;
        this.values = new long[this.count];
        int len = items.size();
        // Each element is unboxed, so a null entry or a non-Long entry throws at construction.
        for (int i = 0; i < len; i++)
            this.values[i] = (Long) src.get(i);
    }

    @Override
    public final Iterator iterator() {
        return new ArrayIterator(this.values, 2);
    }
}

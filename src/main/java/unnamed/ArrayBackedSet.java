package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * The keys of a KeyedStore, copied into an array when made: later changes to the store do not
 * show here.
 */
public final class ArrayBackedSet extends OTBaseObject implements Iterable {
    public final Object[] elements;

    public ArrayBackedSet(Set keys) {
        this.elements = keys.toArray();
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList(this.elements).iterator();
    }
}

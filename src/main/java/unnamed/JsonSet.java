/*
 * An unordered set of arbitrary objects backed by a HashSet, iterated in HashSet order, which is
 * unspecified.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class JsonSet extends OTBaseObject implements Iterable {
    public final HashSet items = new HashSet();

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.items.iterator();
    }

    public final boolean contains(Object obj) {
        return this.items.contains(obj);
    }

    public final void add(Object obj) {
        this.items.add(obj);
    }

    public final void remove(Object obj) {
        this.items.remove(obj);
    }

    public final void Clear() {
        this.items.clear();
    }

    /**
     * Duplicate arguments collapse to one entry, and a null array itself throws
     * NullPointerException.
     */
    public JsonSet(Object... objArr) {
        for (Object obj : objArr) {
            this.items.add(obj);
        }
    }
}

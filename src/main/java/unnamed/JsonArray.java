/*
 * Keeps a list of OTBaseObject items in the inherited items ArrayList and offers add, remove,
 * lookup and sort operations, several of them plain aliases. The single-item adders drop null. The
 * two duplicate checks differ: addIfAbsent compares by identity, addUnique by IsEqual.
 */
package unnamed;

import core.otFoundation.exception.otArgumentException;

import java.util.ArrayList;
import java.util.Collections;

public class JsonArray extends QueryResult2 {
    /**
     * Only sizes the starting ArrayList; the list still grows past it.
     */
    public final int initialCapacity;

    public final void Clear() {
        this.items.clear();
    }

    /**
     * Linear scan with ==, so an equal but distinct object is still added, and a null item is
     * never added because addItem drops it.
     */
    public final void addIfAbsent(OTBaseObject item) {
        for (int i = 0; i < this.items.size(); i++) {
            if (get(i) == item) {
                return;
            }
        }
        addItem(item);
    }

    /**
     * Same linear scan as addIfAbsent but using IsEqual, so two distinct objects that compare
     * equal are stored once.
     */
    public final void addUnique(OTBaseObject item) {
        if (item != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (get(i).IsEqual(item)) {
                    return;
                }
            }
            addItem(item);
        }
    }

    public final void addItem(OTBaseObject item) {
        if (item != null) {
            this.items.add(item);
        }
    }

    public final void add(OTBaseObject item) {
        addItem(item);
    }

    public final void addObject(OTBaseObject item) {
        addItem(item);
    }

    /** Removes the first occurrence of item. */
    public final void removeItem(OTBaseObject item) {
        this.items.remove(item);
    }

    public final void remove(OTBaseObject item) {
        removeItem(item);
    }

    public final boolean containsItem(OTBaseObject item) {
        return contains(item);
    }

    public final OTBaseObject elementAt(int index) {
        return get(index);
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * Appends all of other's items at the end in their order, without filtering duplicates or
     * nulls; a null other does nothing.
     */
    public final void addAllItems(QueryResult2 other) {
        int size = this.items.size();
        if (size > this.items.size()) {
            throw new otArgumentException("startingIndex", "was greater than the length of the array");
        }
        if (other != null) {
            this.items.addAll(size, other.items);
        }
    }

    /**
     * The index is narrowed to int. A null item is ignored, and an index outside 0..size throws
     * IndexOutOfBoundsException.
     */
    public final void insertAt(OTBaseObject item, long index) {
        int intValue = (int) index;
        if (item != null) {
            this.items.add(intValue, item);
        }
    }

    public final void removeAllItems(OTBaseObject item) {
        // Removes every occurrence that equals item, not just the first.
        while (this.items.remove(item)) {
        }
    }

    /**
     * The long is narrowed to int before the range check. An index outside 0..size-1 is then
     * ignored instead of throwing, unlike insertAt.
     */
    public final void removeAt(long index) {
        int intValue = (int) index;
        if (intValue > -1 && intValue < this.items.size()) {
            this.items.remove(intValue);
        }
    }

    /**
     * Adds item where it sorts (natural order) unless an equal item (IsEqual) is already in the list.
     * A null argument is ignored.
     */
    public final void mergeSorted(OTBaseObject item) {
        if (item == null || containsItem(item)) {
            return;
        }
        // Assumes the list is already in ObjectComparator3.INSTANCE order. A miss returns
        // -(insertion point)-1, which is turned back into the insertion point here: in [a, c],
        // adding b gives -2, so b goes to index 1. A comparator tie inserts at the index that was
        // found.
        int index = Collections.binarySearch(this.items, item, ObjectComparator3.INSTANCE);
        this.items.add(index < 0 ? -index - 1 : index, item);
    }

    public final void sortNatural() {
        Collections.sort(this.items, ObjectComparator3.INSTANCE);
    }

    public final void sortBy(ObjectComparator2 objectComparator2) {
        ArrayList list = this.items;
        // The given comparator is set as customComparer on a fresh ObjectComparator3, and that
        // wrapper is what Collections.sort uses.
        ObjectComparator3 qn = new ObjectComparator3(0);
        qn.customComparer = (OTBaseObject) objectComparator2;
        Collections.sort(list, qn);
    }

    public JsonArray() {
        this.initialCapacity = 5;
        this.items = new ArrayList(this.initialCapacity);
    }

    public JsonArray(int initialCapacity) {
        this.initialCapacity = initialCapacity;
        this.items = new ArrayList(this.initialCapacity);
    }
}

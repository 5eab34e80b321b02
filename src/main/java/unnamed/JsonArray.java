package unnamed;

import core.otFoundation.exception.otArgumentException;

import java.util.ArrayList;
import java.util.Collections;

public class JsonArray extends QueryResult2 {
    public final int initialCapacity;

    public final void Clear() {
        this.items.clear();
    }

    /**
     * Matches by identity (==), unlike addUnique, which uses IsEqual. A null argument ends up a
     * no-op because addItem drops it.
     */
    public final void addIfAbsent(OTBaseObject pn) {
        for (int i = 0; i < this.items.size(); i++) {
            if (get(i) == pn) {
                return;
            }
        }
        addItem(pn);
    }

    /**
     * A null argument is ignored before any comparison.
     */
    public final void addUnique(OTBaseObject pn) {
        if (pn != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (get(i).IsEqual(pn)) {
                    return;
                }
            }
            addItem(pn);
        }
    }

    public final void addItem(OTBaseObject pn) {
        if (pn != null) {
            this.items.add(pn);
        }
    }

    public final void add(OTBaseObject pn) {
        addItem(pn);
    }

    public final void addObject(OTBaseObject pn) {
        addItem(pn);
    }

    /** Removes the first occurrence of pn. */
    public final void removeItem(OTBaseObject pn) {
        this.items.remove(pn);
    }

    public final void remove(OTBaseObject pn) {
        removeItem(pn);
    }

    public final boolean containsItem(OTBaseObject pn) {
        return contains(pn);
    }

    public final OTBaseObject elementAt(int i) {
        return get(i);
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * Appends the other list's items at the end. A null argument adds nothing.
     */
    public final void addAllItems(QueryResult2 mnVar) {
        int size = this.items.size();
        if (size > this.items.size()) {
            throw new otArgumentException("startingIndex", "was greater than the length of the array");
        }
        if (mnVar != null) {
            this.items.addAll(size, mnVar.items);
        }
    }

    /**
     * The index is narrowed to int. A null pn is ignored, and an index outside 0..size throws
     * IndexOutOfBoundsException.
     */
    public final void insertAt(OTBaseObject pn, long j) {
        int intValue = (int) j;
        if (pn != null) {
            this.items.add(intValue, pn);
        }
    }

    public final void removeAllItems(OTBaseObject pn) {
        // Removes every occurrence that equals pn, not just the first.
        while (this.items.remove(pn)) {
        }
    }

    public final void removeAt(long j) {
        int intValue = (int) j;
        // An out-of-range index is silently ignored.
        if (intValue > -1 && intValue < this.items.size()) {
            this.items.remove(intValue);
        }
    }

    /**
     * Adds pn where it sorts (natural order) unless an equal item (IsEqual) is already in the list.
     * A null argument is ignored.
     */
    public final void mergeSorted(OTBaseObject pn) {
        if (pn == null || containsItem(pn)) {
            return;
        }
        int index = Collections.binarySearch(this.items, pn, ObjectComparator3.INSTANCE);
        this.items.add(index < 0 ? -index - 1 : index, pn);
    }

    public final void sortNatural() {
        Collections.sort(this.items, ObjectComparator3.INSTANCE);
    }

    public final void sortBy(ObjectComparator2 objectComparator2) {
        ArrayList list = this.items;
        ObjectComparator3 qn = new ObjectComparator3(0);
        qn.customComparer = (OTBaseObject) objectComparator2;
        Collections.sort(list, qn);
    }

    public JsonArray() {
        // 5 is only the starting capacity. The list grows as needed.
        this.initialCapacity = 5;
        this.items = new ArrayList(this.initialCapacity);
    }

    public JsonArray(int i) {
        this.initialCapacity = i;
        this.items = new ArrayList(this.initialCapacity);
    }
}

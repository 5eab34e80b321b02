/*
 * Iterable wrapper over a TreeSet, so iteration follows natural order and added items must be
 * mutually Comparable.
 */
package unnamed;

import java.util.Iterator;
import java.util.TreeSet;

public class SortedItemSet extends OTBaseObject implements Iterable {
    public final TreeSet sortedItems = new TreeSet();

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.sortedItems.iterator();
    }
}

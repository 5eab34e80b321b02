/*
 * Fixed-size int storage whose length is set at construction. get and set index the array
 * directly, and getData returns the backing array itself, so writes through it show up in get.
 */
package unnamed;

import java.util.ArrayList;

public final class IntArray
extends OTBaseObject
implements IntStorage {
    public final int[] values;
    public final int length;

    public IntArray(int length) {
        this.length = length;
        this.values = new int[length];
    }

    @Override
    public final void set(int index, int value) {
        this.values[index] = value;
    }

    public IntArray(ItemList list) {
        this(list.items.size());
        ArrayList items = list.items;
        int size = items.size();
        for (int n = 0; n < size; ++n) {
            // Each list item is cast to Integer and unboxed, so a null or non-Integer item throws.
            this.values[n] = (Integer) list.get(n);
        }
    }

    @Override
    public final int Length() {
        return this.length;
    }

    @Override
    public final int get(int index) {
        return this.values[index];
    }

    @Override
    public final int[] getData() {
        return this.values;
    }
}

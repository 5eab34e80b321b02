/*
 * Walks an array one element at a time. Kinds 0 and 1 read it as Object[], and any other kind
 * reads it as long[].
 */
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator {
    public final int kind;
    public int position;
    public final Object array;

    public ArrayIterator(Object obj, int kind) {
        this.kind = kind;
        // position starts at -1 so the first next() pre-increments to index 0, and hasNext checks
        // whether position + 1 is still below the length.
        this.position = -1;
        this.array = obj;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.position + 1 < ((Object[]) this.array).length;
            case 1:
                return this.position + 1 < ((Object[]) this.array).length;
            default:
                return this.position + 1 < ((long[]) this.array).length;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                return ((Object[]) this.array)[++this.position];
            case 1:
                return ((Object[]) this.array)[++this.position];
            default:
                // The long element is boxed to a Long on return. Calling next() past the end
                // throws ArrayIndexOutOfBoundsException.
                return ((long[]) this.array)[++this.position];
        }
    }
}

/*
 * Checks that IntArrayComparator compares an IntArrayBuffer and an IntArray element by element.
 * {1,2} against {1,3} gives -1, and swapping the arguments gives 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntArrayComparatorTest {
    @Test
    public void bufferIsComparedByItsInts() {
        IntArrayBuffer buffer = new IntArrayBuffer(2, 4);
        buffer.set(0, 1);
        buffer.set(1, 2);
        IntArray array = new IntArray(2);
        array.set(0, 1);
        array.set(1, 3);

        assertEquals(-1, new IntArrayComparator().compareItems(buffer, array));
        assertEquals(1, new IntArrayComparator().compareItems(array, buffer));
    }
}

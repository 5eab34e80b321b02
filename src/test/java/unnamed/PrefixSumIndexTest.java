/*
 * Checks that PrefixSumIndex gives back each value stored with setValueAt at its own index, even
 * when the values are written out of order. The index's fields are filled in by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrefixSumIndexTest {
    @Test
    public void valuesSetOutOfOrderAreReadBackAtTheirIndex() {
        PrefixSumIndex index = new PrefixSumIndex();
        index.lock = new Object();
        index.shift = 4;
        index.mask = 15;
        index.values = new BitBuffer2(64, 8);
        index.offsets = new IntArray(1);
        index.setValueAt(0, 0);
        index.setValueAt(2, 7);
        index.setValueAt(1, 3);
        assertEquals(3, index.countBefore(1));
        assertEquals(7, index.countBefore(2));
    }
}

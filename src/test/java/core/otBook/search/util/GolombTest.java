/*
 * Round-trips six values through Golomb coding with b = 4, writing them to a buffer and reading
 * them back through a memory data source.
 */
package core.otBook.search.util;

import static org.junit.Assert.assertArrayEquals;

import core.otFoundation.datasource.otMemoryDataSource;
import org.junit.Test;

public class GolombTest {
    @Test
    public void valuesWrittenAreReadBackThroughADataSource() {
        int[] values = {1, 5, 9, 100, 3, 4};
        Golomb writer = new Golomb(1024);
        writer.setB(4);
        writer.writeNextBits(values, values.length, true);
        // Bits are rounded up to whole bytes, so 9 bits would give 2.
        int numBytes = (writer.getCurrentBitsetIndex() + 7) / 8;

        otMemoryDataSource ds = new otMemoryDataSource(writer.getBytesForBits());
        Golomb reader = new Golomb(ds, numBytes);
        // The reader must use the writer's b to decode the same values.
        reader.setB(4);
        int[] read = new int[values.length];
        reader.readNextBits(read, values.length);

        assertArrayEquals(values, read);
    }
}

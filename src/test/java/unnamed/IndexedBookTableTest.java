/*
 * Builds a book index file by hand and checks how IndexedBookTable reads it. The file holds a
 * header of four ints, a Golomb-coded list of verse start offsets, and five 8-bit columns giving
 * each verse's book, chapter, verse, record and offset. The test then checks offset lookups, range
 * ends and the location record for a verse. The reader is closed right after the table is built,
 * so the table must already hold everything it needs by then.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexedBookTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void verseTableReadFromABookFileMapsContentOffsetsToVerses() throws Exception {
        // Three verses starting at content offsets 0, 3 and 5, Golomb-coded as deltas 1, 3, 2.
        GolombCoder coder = new GolombCoder(64);
        coder.setParameter(4);
        coder.writeValue(1);
        coder.writeValue(3);
        coder.writeValue(2);
        // The bit count is rounded up to whole bytes. For example, 9 bits give (9 + 7) / 8 = 2
        // bytes.
        int payloadSize = (coder.bitPosition + 7) / 8;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);            // verses
        out.writeInt(9);            // max offset
        out.writeInt(4);            // Golomb parameter
        out.writeInt(payloadSize);
        out.write(coder.buffer.getBytes(), 0, payloadSize);
        // Each inner array is one field with an entry for each of the three verses, written column
        // by column.
        int[][] columns = {{1, 1, 1}, {1, 1, 2}, {1, 2, 1}, {0, 0, 1}, {0, 3, 0}}; // book, chapter, verse, record, offset
        for (int[] column : columns) {
            out.writeInt(8);        // bits per entry
            for (int value : column) {
                out.writeByte(value);
            }
        }
        out.flush();
        File file = new File(tmp.getRoot(), "book.idx");
        Files.write(file.toPath(), bytes.toByteArray());

        AbstractFileAccess reader = AbstractFileAccess.CreateInstance();
        assertEquals(0, reader.Open(new FileEntry(file), 0));
        IndexedBookTable table = new IndexedBookTable(reader);
        reader.Close();

        assertTrue(table.valid);
        assertEquals(5, table.getIndexValue(2));
        // Offset 4 falls in the verse that starts at 3 and runs until 5, so its index is 1.
        assertEquals(1, table.findIndex(4));
        // The first verse starts at 0 and the next one at 3, so its range ends at 2, just before
        // that next start.
        assertEquals(2, table.getRangeEnd(0));
        assertEquals(9, table.getRangeEnd(2)); // the last verse ends at the max offset
        LocationInfo info = new LocationInfo();
        // Index 2 takes the third entry of each column: chapter 2, verse 1, record 1.
        table.fillRecord(2, info);
        assertEquals(2, info.chapter);
        assertEquals(1, info.verse);
        assertEquals(1, info.record);
    }
}

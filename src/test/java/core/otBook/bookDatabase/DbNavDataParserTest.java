/*
 * Builds in-memory books whose one navigation record is laid out byte by byte, writes them through
 * otMemoryDataSource, reopens the bytes and checks what DbNavDataParser reads. The first test
 * walks a two-level tree: top items are found by index, and children are found through the
 * parent's children record and offset. Re-initialising with a zero third argument makes the lookup
 * return null. The second test checks that entries made two bytes longer by the document's special
 * flags are stepped over correctly while a parser on a plain book is also initialised.
 */
package core.otBook.bookDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.file.otByteBuilder;
import core.otFoundation.util.otString;
import org.junit.Test;

public class DbNavDataParserTest {
    /**
     * Writes one entry as a byte id and eight words; with the header's three words taking 6 of its
     * 10 bytes, a word is 2 bytes, so an entry is 1 + 8 × 2 = 17 bytes.
     */
    private static void putEntry(otByteBuilder b, int id, int numChildren, int record, int offset,
                                 int childrenRecord, int childrenOffset, int wordId) {
        b.PutNextByte((byte) id);
        b.PutNextWord_Arm(numChildren);
        b.PutNextWord_Arm(record);
        b.PutNextWord_Arm(offset);
        b.PutNextWord_Arm(childrenRecord);
        b.PutNextWord_Arm(childrenOffset);
        b.PutNextWord_Arm(0);   // string record
        b.PutNextWord_Arm(0);   // string offset
        b.PutNextWord_Arm(wordId);
    }

    @Test
    public void aNavigationTreeInABookRecordReadsBackByParentAndChild() {
        // Navigation record: 10-byte header (full mode, no leaf counts), two top items, then two
        // children of the second item, all 17-byte entries in the same record.
        byte[] nav = new byte[10 + 4 * 17];
        otByteBuilder b = new otByteBuilder();
        b.Initialize(nav);
        b.PutNextByte((byte) 1);     // version
        b.PutNextByte((byte) 1);     // full entries without leaf counts
        b.PutNextByte((byte) 0);
        b.PutNextByte((byte) 0);
        // Offsets count from the record start: the header is 4 bytes plus three 2-byte words = 10,
        // so the first entry is at 10 and the fourth and last at 10 + 3 × 17 = 61.
        b.PutNextWord_Arm(10);       // first entry
        b.PutNextWord_Arm(10 + 3 * 17); // last entry
        b.PutNextWord_Arm(0);        // no next record
        // The first top item has no children and points into record 2 at offset 0.
        putEntry(b, 1, 0, 2, 0, 0, 0, 11);
        // The second top item has two children in record 1 at offset 10 + 2 × 17 = 44, which are
        // the third and fourth entries of this same record.
        putEntry(b, 2, 2, 2, 300, 1, 10 + 2 * 17, 12);
        putEntry(b, 1, 0, 2, 300, 0, 0, 21);
        putEntry(b, 2, 0, 3, 40, 0, 0, 22);

        otMemoryDataSource book = new otMemoryDataSource();
        book.GetMemoryForAdditionalFields();
        // Record 0 holds the document header and record 1 (usage 12) the navigation bytes; the
        // layout and the record length are set before Open(2) and before the headers and data are
        // written.
        book.mRecordLayout[0].RecordUsage = 2;
        book.mRecordLayout[0].NumberRecords = 1;
        book.mRecordLayout[1].RecordUsage = 12;
        book.mRecordLayout[1].BeginRecordNumber = 1;
        book.mRecordLayout[1].NumberRecords = 1;
        book.SetDocumentHeader12(7, 0, new otString("Nav Book"), new otString("NB"), null, null, null, null,
                null, 99L, 1, 0, 0);
        book.GetPalmPilotHeader().SetThePalmHeader(new otString("nav.pdb"), 2, 99L, 0, 99);
        book.InitializeForWriting(2);
        book.SetRecordLength(1, nav.length);
        book.SetPalmRecordOffsetTable(2);
        assertEquals(0, book.Open(2));
        book.WritePalmAndDocHeaders(false);
        book.otWrite(nav, nav.length);
        book.Close();

        // A separate reader over the written bytes, so parsing sees only what was serialised.
        otMemoryDataSource reader = new otMemoryDataSource(book.GetBytes());
        assertEquals(0, reader.Open(1));
        DbNavDataParser parser = new DbNavDataParser();
        parser.Initialize(reader, 1, 2, 1, 10);
        // The parser reports the two top items at offsets 10 and 27.
        assertEquals(2, parser.GetNumberOfTopLevelItems());

        // top is cloned before the child lookup, so its values stay independent of what
        // GetNavDataItem returns next.
        DbNavData top = parser.GetNavDataItem(null, 1, 0).GetClone();
        assertEquals(2, top.identifier);
        assertEquals(2, top.numChildren);
        assertEquals(300, top.offset);
        assertEquals(12, top.WordId);

        // Looked up through top's children record (1) and offset (44); index 1 is the fourth
        // entry: id 2, record 3, offset 40, word id 22.
        DbNavData child = parser.GetNavDataItem(top, 1, 1);
        assertEquals(2, child.identifier);
        assertEquals(3, child.record);
        assertEquals(40, child.offset);
        assertEquals(22, child.WordId);

        parser.Initialize(reader, 1, 0, 0, 0);
        // With 0 instead of 2 as the third argument, the lookup of item 0 returns null.
        assertNull(parser.GetNavDataItem(null, 0, 0));
        parser.FinalizeParser();
    }

    /** A book whose one navigation record holds the given entries after a 10-byte header. */
    private static otMemoryDataSource bookWithNav(byte[] nav, int specialFlags) {
        otMemoryDataSource book = new otMemoryDataSource();
        book.GetMemoryForAdditionalFields();
        book.mRecordLayout[0].RecordUsage = 2;
        book.mRecordLayout[0].NumberRecords = 1;
        book.mRecordLayout[1].RecordUsage = 12;
        book.mRecordLayout[1].BeginRecordNumber = 1;
        book.mRecordLayout[1].NumberRecords = 1;
        book.SetDocumentHeader12(7, 0, new otString("Nav Book"), new otString("NB"), null, null, null, null,
                null, 99L, 1, 0, 0);
        // SpecialFlags is set after the header is built and is the only thing that differs between
        // the two books of the second test.
        book.mDocHeader12.SpecialFlags = specialFlags;
        book.GetPalmPilotHeader().SetThePalmHeader(new otString("nav.pdb"), 2, 99L, 0, 99);
        book.InitializeForWriting(2);
        book.SetRecordLength(1, nav.length);
        book.SetPalmRecordOffsetTable(2);
        assertEquals(0, book.Open(2));
        book.WritePalmAndDocHeaders(false);
        book.otWrite(nav, nav.length);
        book.Close();
        otMemoryDataSource reader = new otMemoryDataSource(book.GetBytes());
        assertEquals(0, reader.Open(1));
        return reader;
    }

    @Test
    public void aBookWithLargerEntriesReadsRightWhileAnotherBookIsOpen() {
        // Two top items of 19 bytes each: the larger-record flag adds a word after the word id.
        byte[] large = new byte[10 + 2 * 19];
        otByteBuilder b = new otByteBuilder();
        b.Initialize(large);
        b.PutNextByte((byte) 1);
        b.PutNextByte((byte) 1);
        b.PutNextByte((byte) 0);
        b.PutNextByte((byte) 0);
        b.PutNextWord_Arm(10);
        // The last entry is at 10 + 19 = 29, the second of the 19-byte entries.
        b.PutNextWord_Arm(10 + 19);
        b.PutNextWord_Arm(0);
        putEntry(b, 1, 0, 2, 0, 0, 0, 11);
        // The word after each entry's word id brings it to 17 + 2 = 19 bytes.
        b.PutNextWord_Arm(0);
        putEntry(b, 2, 0, 2, 300, 0, 0, 12);
        b.PutNextWord_Arm(0);

        byte[] plain = new byte[10 + 17];
        b.Initialize(plain);
        b.PutNextByte((byte) 1);
        b.PutNextByte((byte) 1);
        b.PutNextByte((byte) 0);
        b.PutNextByte((byte) 0);
        b.PutNextWord_Arm(10);
        // First and last entry are both at 10, so the plain book has a single 17-byte entry.
        b.PutNextWord_Arm(10);
        b.PutNextWord_Arm(0);
        putEntry(b, 1, 0, 3, 0, 0, 0, 21);

        DbNavDataParser largeParser = new DbNavDataParser();
        // Flags 32 mark the larger entries; both parsers are initialised before the large book is
        // read.
        largeParser.Initialize(bookWithNav(large, 32), 1, 2, 1, 10);
        DbNavDataParser plainParser = new DbNavDataParser();
        plainParser.Initialize(bookWithNav(plain, 0), 1, 1, 1, 10);

        // Item 1 has to be read from byte 29; stepping 17 bytes instead of 19 would give the wrong
        // identifier, offset and word id.
        DbNavData second = largeParser.GetNavDataItem(null, 1, 0);
        assertEquals(2, second.identifier);
        assertEquals(300, second.offset);
        assertEquals(12, second.WordId);
        largeParser.FinalizeParser();
        plainParser.FinalizeParser();
    }
}

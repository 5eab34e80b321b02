/*
 * Writes a two-record book into memory, with a document header record and one text record, then
 * reopens the bytes. It checks the Palm header's doc id, creator id and record count, the document
 * title, and that the text record with usage 12 comes back byte for byte.
 */
package core.otBook.bookDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.util.otString;
import org.junit.Test;

public class PalmPilotDbTest {
    @Test
    public void aBookWrittenInMemoryOpensWithItsHeaderAndRecords() {
        // Six text bytes; their count sets the text record's length below.
        byte[] text = {1, 0, 2, 0, 3, 0};
        otMemoryDataSource book = new otMemoryDataSource();
        book.GetMemoryForAdditionalFields();
        book.mRecordLayout[0].RecordUsage = 2;       // document header
        book.mRecordLayout[0].NumberRecords = 1;
        book.mRecordLayout[1].RecordUsage = 12;      // text
        book.mRecordLayout[1].BeginRecordNumber = 1;
        book.mRecordLayout[1].NumberRecords = 1;
        book.SetDocumentHeader12(7, 0, new otString("Small Book"), new otString("SB"), null, null, null, null,
                null, 1234L, 1, 0, 0);
        book.GetPalmPilotHeader().SetThePalmHeader(new otString("small.pdb"), 2, 1234L, 0, 99);
        // Two records are prepared and the text record's length is set before Open(2) and the
        // header write, which the offset table depends on.
        book.InitializeForWriting(2);
        book.SetRecordLength(1, text.length);
        book.SetPalmRecordOffsetTable(2);
        assertEquals(0, book.Open(2));
        book.WritePalmAndDocHeaders(false);
        book.otWrite(text, text.length);
        book.Close();

        // Reopens the produced bytes in a new data source, so the checks read only what was
        // serialised.
        otMemoryDataSource reader = new otMemoryDataSource(book.GetBytes());
        assertEquals(0, reader.Open(1));
        PalmPilotDb header = reader.GetPalmPilotHeader();
        assertEquals(1234L, header.GetDocId());
        assertEquals(0x42494243, header.GetCreatorId());
        assertEquals(2, header.GetNumRecs());
        assertEquals("Small Book", reader.GetDocHeader12().Title.toString());
        // Record 1 is found by usage 12 because the layout begins that usage at record 1.
        int textRecord = reader.GetFirstRecordNumber(12);
        assertEquals(1, textRecord);
        assertArrayEquals(text, (byte[]) reader.LockRecordPtr(textRecord));
    }
}

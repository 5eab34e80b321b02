/*
 * Both databases come from open, which gives them the same single table, so the dumped text can
 * run against the target. The target gets its rows only through that text, because the source is
 * closed right after the dump.
 */
package quabevio.melvovio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A database's rows written out by Exporter come back the same when Importer runs them against a
 * fresh database of the same schema (texts with quotes and line breaks, numbers, nulls, blobs).
 */
@RunWith(RobolectricTestRunner.class)
public class ExporterImporterTest {

    private static SQLiteDatabase open(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Deleting the file first means one left by an earlier run cannot add rows or clash with
        // the CREATE TABLE.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE plans (id INTEGER PRIMARY KEY, title TEXT, progress REAL, note TEXT, data BLOB)");
        return db;
    }

    @Test
    public void dumpedRowsImportIntoFreshDatabase() throws Exception {
        SQLiteDatabase source = open("source.sqlite");
        // The doubled quote is SQL's escape and gives Paul's letters; the Java newline escape puts
        // a real line break into the literal, and X'00FF10' is a three-byte blob.
        source.execSQL("INSERT INTO plans VALUES (1, 'Paul''s letters', 0.5, 'line one\nline two', X'00FF10')");
        source.execSQL("INSERT INTO plans VALUES (2, 'Psalms', 1.0, NULL, NULL)");

        StringWriter dump = new StringWriter();
        Exporter.dump(source, dump);
        source.close();

        SQLiteDatabase target = open("target.sqlite");
        Importer.importDB(target, new StringReader(dump.toString()));

        Cursor rows = target.rawQuery("SELECT id, title, progress, note, data FROM plans ORDER BY id", null);
        try {
            assertEquals(2, rows.getCount());
            assertTrue(rows.moveToNext());
            assertEquals("Paul's letters", rows.getString(1));
            // A zero delta works here because 0.5 is exact in binary floating point.
            assertEquals(0.5, rows.getDouble(2), 0.0);
            assertEquals("line one\nline two", rows.getString(3));
            byte[] data = rows.getBlob(4);
            assertEquals(3, data.length);
            // Java bytes are signed, so 0xFF is cast to compare as -1.
            assertEquals((byte) 0xFF, data[1]);
            assertTrue(rows.moveToNext());
            assertEquals("Psalms", rows.getString(1));
            assertTrue(rows.isNull(3));
            assertTrue(rows.isNull(4));
        } finally {
            rows.close();
            target.close();
        }
    }
}

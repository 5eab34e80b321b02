/*
 * Reads the text line by line and runs each non-blank line as one SQL statement, all inside a
 * single transaction. If a statement throws, the transaction is never marked successful, so
 * endTransaction rolls every change back.
 */
package quabevio.melvovio.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Runs the statements Exporter wrote (one a line) against a database, in one transaction.
 */
public final class Importer {

    private Importer() {
    }

    public static void importDB(SQLiteDatabase db, Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        db.beginTransaction();
        try {
            String line;
            while ((line = lines.readLine()) != null) {
                if (line.trim().length() > 0) {
                    db.execSQL(line);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closing the buffered reader also closes the reader passed in, on success and on
            // failure alike.
            lines.close();
        }
    }
}

/*
 * Drives the Sqlite3 wrapper's C-style calls directly: open, exec, prepare with a tail, bind,
 * step, column reads, reset, savepoints, errors and close. Handles come back through one-element
 * arrays. The return codes are SQLite's own: 0 is OK, 1 an error, 100 a row and 101 done.
 */
package core.otData.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Sqlite3Test {
    @Test
    public void createInsertWithParametersAndQueryBack() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.sqlite");
        long[] db = new long[1];
        // READWRITE | CREATE
        assertEquals(0, Sqlite3.sqlite3_open_v2(file.getPath(), db, 2 | 4));
        // A savepoint taken outside any transaction opens one, and the RELEASE below commits it.
        assertEquals(0, Sqlite3.sqlite3_exec(db[0], "CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT, score REAL); SAVEPOINT save"));

        long[] stmt = new long[1];
        String[] tail = new String[1];
        // Only the INSERT is compiled; the rest of the text comes back in tail.
        assertEquals(0, Sqlite3.sqlite3_prepare16_v2(db[0], "INSERT INTO t (name, score) VALUES (?, ?); SELECT 1", stmt, tail));
        assertEquals(" SELECT 1", tail[0]);
        assertEquals(2, Sqlite3.sqlite3_bind_parameter_count(stmt[0]));
        Sqlite3.sqlite3_bind_text16(stmt[0], 1, "it's");
        Sqlite3.sqlite3_bind_double(stmt[0], 2, 2.5);
        assertEquals(101, Sqlite3.sqlite3_step(stmt[0]));
        assertEquals(1, Sqlite3.sqlite3_last_insert_rowid(db[0]));
        // Reset keeps the bindings, so the second row gets a NULL name but the score 2.5 again, as
        // row id 2.
        Sqlite3.sqlite3_reset(stmt[0]);
        Sqlite3.sqlite3_bind_null(stmt[0], 1);
        assertEquals(101, Sqlite3.sqlite3_step(stmt[0]));
        Sqlite3.sqlite3_finalize(stmt[0]);
        assertEquals(0, Sqlite3.sqlite3_exec(db[0], "RELEASE SAVEPOINT save"));

        assertEquals(0, Sqlite3.sqlite3_prepare16_v2(db[0], "SELECT id, name, score FROM t WHERE id >= ? ORDER BY id", stmt, tail));
        Sqlite3.sqlite3_bind_int64(stmt[0], 1, 1);
        assertEquals(3, Sqlite3.sqlite3_column_count(stmt[0]));
        assertEquals(100, Sqlite3.sqlite3_step(stmt[0]));
        assertEquals(1, Sqlite3.sqlite3_column_int64(stmt[0], 0));
        assertEquals("it's", Sqlite3.sqlite3_column_text16(stmt[0], 1));
        // Type 2 is a float; the 5 below is NULL, whose text16 reads back as null.
        assertEquals(2, Sqlite3.sqlite3_column_type(stmt[0], 2));
        assertEquals(100, Sqlite3.sqlite3_step(stmt[0]));
        assertEquals(5, Sqlite3.sqlite3_column_type(stmt[0], 1));
        assertNull(Sqlite3.sqlite3_column_text16(stmt[0], 1));
        assertEquals(101, Sqlite3.sqlite3_step(stmt[0]));
        Sqlite3.sqlite3_finalize(stmt[0]);

        // A rolled-back savepoint leaves no row behind.
        Sqlite3.sqlite3_exec(db[0], "SAVEPOINT save; DELETE FROM t; ROLLBACK TO save; RELEASE SAVEPOINT save");
        Sqlite3.sqlite3_prepare16_v2(db[0], "SELECT COUNT(*) FROM t", stmt, tail);
        assertEquals(100, Sqlite3.sqlite3_step(stmt[0]));
        // Both rows are back after ROLLBACK TO, so the count is 2.
        assertEquals(2, Sqlite3.sqlite3_column_int64(stmt[0], 0));
        Sqlite3.sqlite3_finalize(stmt[0]);

        // A bad statement fails to prepare and leaves its message.
        assertEquals(1, Sqlite3.sqlite3_prepare16_v2(db[0], "SELECT nope FROM t", stmt, tail));
        // A failed prepare also leaves the statement handle at zero.
        assertEquals(0, stmt[0]);
        assertEquals(true, Sqlite3.sqlite3_errmsg(db[0]).contains("no such column"));
        assertEquals(0, Sqlite3.sqlite3_close_v2(db[0]));
    }
}

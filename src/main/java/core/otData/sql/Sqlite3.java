/*
 * Carries out the sqlite3_* C functions on android.database.sqlite, handing out long handles that
 * one shared registry maps to connections, prepared statements and copied cell values. A caller
 * opens a connection with sqlite3_open_v2, prepares the first statement of some SQL with
 * sqlite3_prepare16_v2, binds values, and calls sqlite3_step. The first step opens an android
 * cursor with the bound values and runs the statement; later steps walk its rows. sqlite3_reset
 * and sqlite3_finalize close that cursor. Named in-memory databases are shared by name, file
 * databases by path, and savepoint commands run inside android transactions. Each failure is
 * recorded on its connection for sqlite3_errmsg, and each handle stays registered until
 * sqlite3_close_v2, sqlite3_finalize or sqlite3_value_free.
 */
package core.otData.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQuery;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sqlite3_* functions the data layer calls, with long handles for connections, statements and
 * values, carried out on android.database.sqlite. Result and type codes are SQLite's.
 */
public final class Sqlite3 {
    /**
     * sqlite3_step returns SQLITE_ROW while a row is ready. It returns SQLITE_DONE after the last
     * row, and at once for statements that give no rows.
     */
    public static final int SQLITE_OK = 0;
    public static final int SQLITE_ERROR = 1;
    public static final int SQLITE_MISUSE = 21;
    public static final int SQLITE_RANGE = 25;
    public static final int SQLITE_ROW = 100;
    public static final int SQLITE_DONE = 101;

    /**
     * Returned by sqlite3_column_type and sqlite3_value_type. SQLITE_NULL is also what a read
     * gives when there is no current row or the column is out of range.
     */
    public static final int SQLITE_INTEGER = 1;
    public static final int SQLITE_FLOAT = 2;
    public static final int SQLITE_TEXT = 3;
    public static final int SQLITE_BLOB = 4;
    public static final int SQLITE_NULL = 5;

    /**
     * Handles start at 1, so zero can mean "no handle", as prepare gives for an empty statement
     * and value_dup for an unknown value. One counter serves all three kinds, so a handle is never
     * reused by another object.
     */
    private static final AtomicLong nextHandle = new AtomicLong(1);
    /**
     * Guarded by synchronizing on the map itself, since handles are created and looked up from any
     * thread.
     */
    private static final HashMap<Long, Object> handles = new HashMap<>();
    /** Shared-cache in-memory databases ("file:name?mode=memory&cache=shared"), by name. */
    private static final HashMap<String, Connection> memoryDatabases = new HashMap<>();
    /** Open file databases, by path (see openShared). */
    private static final HashMap<String, SQLiteDatabase> fileDatabases = new HashMap<>();
    /**
     * Reads the numeric code Android writes into its exception messages, such as "(code 1
     * SQLITE_ERROR)".
     */
    private static final Pattern CODE_IN_MESSAGE = Pattern.compile("\\(code (\\d+)");

    private Sqlite3() {
    }

    /**
     * Several Connections may share one SQLiteDatabase. references is counted only on the
     * Connection stored in memoryDatabases, the first one opened under that name.
     */
    private static final class Connection {
        SQLiteDatabase db;
        String memoryName;
        int references = 1;
        int errorCode;
        String errorMessage = "not an error";
        long lastInsertRowId;
        /** How many savepoints are open. */
        int savepoints;
    }

    /**
     * binds[i] holds the value of parameter i + 1. stepped stays true from the first step until
     * sqlite3_reset.
     */
    private static final class Statement {
        Connection connection;
        String sql;
        Object[] binds;
        Cursor cursor;
        boolean stepped;
    }

    /**
     * Only the field that matches type is set; the others keep their defaults.
     */
    private static final class Value {
        int type;
        long longValue;
        double doubleValue;
        String text;
        byte[] blob;
    }

    private static long register(Object o) {
        long h = nextHandle.getAndIncrement();
        synchronized (handles) {
            handles.put(h, o);
        }
        return h;
    }

    private static Object lookup(long h) {
        synchronized (handles) {
            return handles.get(h);
        }
    }

    private static void unregister(long h) {
        synchronized (handles) {
            handles.remove(h);
        }
    }

    /**
     * An unknown handle, or a handle of another kind, gives null. The API functions then return
     * SQLITE_MISUSE or a default value instead of throwing.
     */
    private static Connection connection(long h) {
        Object o = lookup(h);
        return o instanceof Connection ? (Connection) o : null;
    }

    private static Statement statement(long h) {
        Object o = lookup(h);
        return o instanceof Statement ? (Statement) o : null;
    }

    private static Value value(long h) {
        Object o = lookup(h);
        return o instanceof Value ? (Value) o : null;
    }

    /**
     * Sets the connection's error and returns the primary code. A message holding "(code 1 ...)"
     * gives 1. A constraint exception without a code gives 19. Anything else gives SQLITE_ERROR.
     * The full code is kept for sqlite3_extended_errcode, but only the low byte is returned, so
     * 275 becomes 275 & 0xff = 19.
     */
    private static int fail(Connection c, Exception e) {
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        int code = SQLITE_ERROR;
        Matcher m = CODE_IN_MESSAGE.matcher(message);
        if (m.find()) {
            code = Integer.parseInt(m.group(1));
        } else if (e instanceof SQLiteConstraintException) {
            code = 19;
        }
        if (c != null) {
            c.errorCode = code;
            c.errorMessage = message;
        }
        return code & 0xff;
    }

    private static void ok(Connection c) {
        c.errorCode = SQLITE_OK;
        c.errorMessage = "not an error";
    }

    // region Connections

    public static int sqlite3_open_v2(String filename, long[] ppDb, int flags) {
        Connection c = new Connection();
        // The handle is registered before the open is tried, so even after a failed open ppDb
        // names a connection whose errmsg tells why. It still has to be closed.
        ppDb[0] = register(c);
        String memoryName = null;
        // ":memory:" gives a private database. With bit 0x40 set, a "file:" name with mode=memory
        // gives a shared one, named by the text between "file:" and '?'. For example,
        // "file:cache?mode=memory&cache=shared" is named "cache".
        if (":memory:".equals(filename)) {
            memoryName = null;
        } else if ((flags & 0x40) != 0 && filename.startsWith("file:") && filename.contains("mode=memory")) {
            int end = filename.indexOf('?');
            memoryName = filename.substring(5, end < 0 ? filename.length() : end);
        }
        try {
            if (memoryName != null) {
                synchronized (memoryDatabases) {
                    Connection shared = memoryDatabases.get(memoryName);
                    // An open database under that name is reused. Otherwise this connection's new
                    // database becomes the stored one, with references 1.
                    if (shared != null && shared.db.isOpen()) {
                        shared.references++;
                        c.db = shared.db;
                    } else {
                        c.db = SQLiteDatabase.create(null);
                        memoryDatabases.put(memoryName, c);
                    }
                    c.memoryName = memoryName;
                }
            } else if (":memory:".equals(filename)) {
                c.db = SQLiteDatabase.create(null);
            } else {
                String path = filename;
                // For a URI file name, the "file:" prefix and the query are removed. For example,
                // "file:/data/a.db?x=1" opens "/data/a.db".
                if ((flags & 0x40) != 0 && path.startsWith("file:")) {
                    int end = path.indexOf('?');
                    path = path.substring(5, end < 0 ? path.length() : end);
                }
                // Localized collators are always left out. Bit 2 chooses read-write, otherwise
                // read-only. Bit 4 adds create-if-needed.
                int androidFlags = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
                androidFlags |= (flags & 2) == 2 ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
                if ((flags & 4) == 4) {
                    androidFlags |= SQLiteDatabase.CREATE_IF_NECESSARY;
                }
                c.db = openShared(path, androidFlags);
            }
            ok(c);
            return SQLITE_OK;
        } catch (SQLiteException e) {
            int code = fail(c, e);
            // A failed open whose message carries no code is reported as 14, which sqlite3_errstr
            // names "unable to open database file".
            return code == SQLITE_ERROR ? 14 : code;
        }
    }

    /**
     * One android database per file, shared by every handle on that file (each close gives up one
     * reference): statements of one thread then share its transaction, as they would on one SQLite
     * connection, instead of waiting on a lock another handle of the same thread holds. A read-only
     * database is not handed to a writer.
     */
    public static SQLiteDatabase openShared(String path, int androidFlags) {
        // An open read-write database is also handed to read-only requests. An open read-only one
        // is handed only to read-only requests. Otherwise a new database is opened and replaces
        // the map entry. acquireReference pairs with the close in sqlite3_close_v2, so the file
        // stays open until every handle on it is closed.
        synchronized (fileDatabases) {
            SQLiteDatabase shared = fileDatabases.get(path);
            if (shared != null && shared.isOpen() && (!shared.isReadOnly() || (androidFlags & SQLiteDatabase.OPEN_READONLY) != 0)) {
                shared.acquireReference();
                return shared;
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, androidFlags);
            fileDatabases.put(path, db);
            return db;
        }
    }

    /**
     * Unknown or already-closed handles return SQLITE_OK. For a shared in-memory name opened
     * twice, references is 2: the first close drops it to 1 and returns, and the second drops it
     * to 0, removes the name and closes the database.
     */
    public static int sqlite3_close_v2(long db) {
        Connection c = connection(db);
        if (c == null) {
            return SQLITE_OK;
        }
        unregister(db);
        if (c.db == null) {
            return SQLITE_OK;
        }
        if (c.memoryName != null) {
            synchronized (memoryDatabases) {
                Connection shared = memoryDatabases.get(c.memoryName);
                if (shared != null && shared.db == c.db && --shared.references > 0) {
                    return SQLITE_OK;
                }
                memoryDatabases.remove(c.memoryName);
            }
        }
        c.db.close();
        return SQLITE_OK;
    }

    public static int sqlite3_busy_timeout(long db, int ms) {
        return sqlite3_exec(db, String.format(Locale.US, "PRAGMA busy_timeout = %d", ms));
    }

    /**
     * Runs each statement in turn, stepping through and discarding its rows, and stops at the
     * first failing code. With "CREATE ...; INSERT ...;", the first prepare leaves tail " INSERT
     * ...;". The second leaves null, which ends the loop. Empty statements give a zero handle and
     * are skipped.
     */
    public static int sqlite3_exec(long db, String sql) {
        Connection c = connection(db);
        if (c == null || c.db == null) {
            return SQLITE_MISUSE;
        }
        String rest = sql;
        while (rest != null && rest.trim().length() > 0) {
            long[] stmt = new long[1];
            String[] tail = new String[1];
            int rc = sqlite3_prepare16_v2(db, rest, stmt, tail);
            if (rc != SQLITE_OK) {
                return rc;
            }
            if (stmt[0] != 0) {
                do {
                    rc = sqlite3_step(stmt[0]);
                } while (rc == SQLITE_ROW);
                sqlite3_finalize(stmt[0]);
                if (rc != SQLITE_DONE) {
                    return rc;
                }
            }
            rest = tail[0];
        }
        ok(c);
        return SQLITE_OK;
    }

    public static String sqlite3_errmsg(long db) {
        Connection c = connection(db);
        return c == null ? "out of memory" : c.errorMessage;
    }

    public static String sqlite3_errmsg16(long db) {
        return sqlite3_errmsg(db);
    }

    /**
     * The full code recorded by fail. The functions themselves return only its low byte.
     */
    public static int sqlite3_extended_errcode(long db) {
        Connection c = connection(db);
        return c == null ? SQLITE_MISUSE : c.errorCode;
    }

    public static String sqlite3_errstr(int rc) {
        // Only the low byte is looked at, so an extended code gets the message of its primary
        // code. Codes not listed give "unknown error".
        switch (rc & 0xff) {
            case 0: return "not an error";
            case 1: return "SQL logic error";
            case 5: return "database is locked";
            case 8: return "attempt to write a readonly database";
            case 14: return "unable to open database file";
            case 19: return "constraint failed";
            case 21: return "bad parameter or other API misuse";
            case 25: return "column index out of range";
            case 100: return "another row available";
            case 101: return "no more rows available";
            default: return "unknown error";
        }
    }

    public static long sqlite3_last_insert_rowid(long db) {
        // Kept on the connection and updated only by sqlite3_step after an INSERT or REPLACE.
        Connection c = connection(db);
        return c == null ? 0 : c.lastInsertRowId;
    }

    public static int sqlite3_total_changes(long db) {
        Connection c = connection(db);
        if (c == null || c.db == null) {
            return 0;
        }
        // Asked of the android database each time rather than counted here.
        Cursor cursor = c.db.rawQuery("SELECT total_changes()", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // endregion

    // region Statements

    /**
     * Prepares the first statement of sql. tail receives the text after it (null when nothing
     * follows); an empty statement gives a zero handle.
     */
    public static int sqlite3_prepare16_v2(long db, String sql, long[] ppStmt, String[] tail) {
        // The statement ends just past its first top-level semicolon, and trailing semicolons are
        // trimmed from it. For "SELECT 1; SELECT 2", first is "SELECT 1" and tail is " SELECT 2".
        // Whitespace-only remaining text becomes null, which is how sqlite3_exec knows to stop.
        ppStmt[0] = 0;
        Connection c = connection(db);
        if (c == null || c.db == null) {
            return SQLITE_MISUSE;
        }
        int end = statementEnd(sql);
        String first = sql.substring(0, end).trim();
        while (first.endsWith(";")) {
            first = first.substring(0, first.length() - 1).trim();
        }
        String rest = end < sql.length() ? sql.substring(end) : null;
        if (rest != null && rest.trim().length() == 0) {
            rest = null;
        }
        if (tail != null && tail.length > 0) {
            tail[0] = rest;
        }
        // Text that holds only semicolons or whitespace gives SQLITE_OK with a zero handle.
        if (first.length() == 0) {
            ok(c);
            return SQLITE_OK;
        }
        // Savepoint commands are not compiled here. They run only through runSavepointCommand when
        // stepped.
        if (savepointCommand(first) == null) {
            try {
                // Compiling checks the syntax and that the tables exist, as SQLite's prepare does.
                c.db.compileStatement(first).close();
            } catch (SQLiteException e) {
                return fail(c, e);
            }
        }
        Statement s = new Statement();
        s.connection = c;
        s.sql = first;
        // Every slot starts null, so a parameter that is never bound is bound as NULL.
        s.binds = new Object[parameterCount(first)];
        ppStmt[0] = register(s);
        ok(c);
        return SQLITE_OK;
    }

    public static String sqlite3_sql(long stmt) {
        Statement s = statement(stmt);
        return s == null ? null : s.sql;
    }

    public static int sqlite3_bind_parameter_count(long stmt) {
        Statement s = statement(stmt);
        return s == null ? 0 : s.binds.length;
    }

    /**
     * index counts from 1. Binding after a step returns SQLITE_MISUSE until sqlite3_reset. A
     * cursor opened early by a column query is closed, so the next step reopens it with the new
     * value.
     */
    private static int bind(long stmt, int index, Object value) {
        Statement s = statement(stmt);
        if (s == null) {
            return SQLITE_MISUSE;
        }
        if (index < 1 || index > s.binds.length) {
            return SQLITE_RANGE;
        }
        if (s.stepped) {
            return SQLITE_MISUSE;
        }
        closeCursor(s);
        s.binds[index - 1] = value;
        return SQLITE_OK;
    }

    public static int sqlite3_bind_int64(long stmt, int index, long value) {
        return bind(stmt, index, value);
    }

    public static int sqlite3_bind_double(long stmt, int index, double value) {
        return bind(stmt, index, value);
    }

    public static int sqlite3_bind_text16(long stmt, int index, String value) {
        return bind(stmt, index, value);
    }

    public static int sqlite3_bind_null(long stmt, int index) {
        return bind(stmt, index, null);
    }

    public static int sqlite3_bind_blob(long stmt, int index, byte[] value, int length, long destructor) {
        byte[] copy = null;
        if (value != null) {
            // A negative length takes the whole array. Otherwise the length is clamped to the
            // array, so length 10 on a 4-byte array copies 4 bytes. Because the bytes are copied,
            // later changes to the caller's array do not reach the statement.
            copy = new byte[length < 0 ? value.length : Math.min(length, value.length)];
            System.arraycopy(value, 0, copy, 0, copy.length);
        }
        return bind(stmt, index, copy);
    }

    public static int sqlite3_step(long stmt) {
        Statement s = statement(stmt);
        if (s == null) {
            return SQLITE_MISUSE;
        }
        Connection c = s.connection;
        try {
            // On the first step, a savepoint command runs and gives DONE. Any other statement,
            // including INSERT and UPDATE, runs through a query cursor, and moveToNext executes
            // it. After an INSERT or REPLACE, the row id is taken only when changes() is above 0,
            // so an insert that changed nothing keeps the previous id.
            if (!s.stepped) {
                s.stepped = true;
                String savepoint = savepointCommand(s.sql);
                if (savepoint != null) {
                    runSavepointCommand(c, savepoint, s.sql);
                    ok(c);
                    return SQLITE_DONE;
                }
                if (s.cursor == null) {
                    openCursor(s);
                }
                boolean row = s.cursor.moveToNext();
                if (isInsert(s.sql)) {
                    Cursor id = c.db.rawQuery("SELECT changes(), last_insert_rowid()", null);
                    try {
                        if (id.moveToFirst() && id.getLong(0) > 0) {
                            c.lastInsertRowId = id.getLong(1);
                        }
                    } finally {
                        id.close();
                    }
                }
                ok(c);
                return row ? SQLITE_ROW : SQLITE_DONE;
            }
            // Later steps move the same cursor. A savepoint statement has no cursor and keeps
            // returning DONE.
            if (s.cursor == null) {
                return SQLITE_DONE;
            }
            ok(c);
            return s.cursor.moveToNext() ? SQLITE_ROW : SQLITE_DONE;
        } catch (SQLiteException | IllegalStateException e) {
            return fail(c, e);
        }
    }

    public static int sqlite3_reset(long stmt) {
        Statement s = statement(stmt);
        if (s == null) {
            return SQLITE_MISUSE;
        }
        // Keeps the bound values, so the next step reruns the statement with them.
        closeCursor(s);
        s.stepped = false;
        return SQLITE_OK;
    }

    public static int sqlite3_finalize(long stmt) {
        Statement s = statement(stmt);
        if (s == null) {
            return SQLITE_OK;
        }
        closeCursor(s);
        unregister(stmt);
        return SQLITE_OK;
    }

    private static void openCursor(final Statement s) {
        // The values are bound in the factory because rawQueryWithFactory's own arguments are
        // strings only. Here Long, Double, byte[] and null are each bound as their own type, and
        // anything else is bound as its string.
        s.cursor = s.connection.db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < s.binds.length; i++) {
                    Object v = s.binds[i];
                    if (v == null) {
                        query.bindNull(i + 1);
                    } else if (v instanceof Long) {
                        query.bindLong(i + 1, (Long) v);
                    } else if (v instanceof Double) {
                        query.bindDouble(i + 1, (Double) v);
                    } else if (v instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) v);
                    } else {
                        query.bindString(i + 1, v.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, s.sql, null, null);
    }

    private static void closeCursor(Statement s) {
        if (s.cursor != null) {
            s.cursor.close();
            s.cursor = null;
        }
    }

    /** Columns of the statement's result; prepares the cursor without stepping when needed. */
    private static Cursor columns(Statement s) {
        // Opens the cursor without moving it, so column counts and names are known before the
        // first step. A failure is recorded on the connection and gives no cursor, hence 0
        // columns. Savepoint statements have no columns.
        if (s.cursor == null && savepointCommand(s.sql) == null) {
            try {
                openCursor(s);
            } catch (SQLiteException e) {
                fail(s.connection, e);
            }
        }
        return s.cursor;
    }

    // endregion

    // region Columns

    public static int sqlite3_column_count(long stmt) {
        Statement s = statement(stmt);
        Cursor cursor = s == null ? null : columns(s);
        return cursor == null ? 0 : cursor.getColumnCount();
    }

    public static String sqlite3_column_name16(long stmt, int i) {
        Statement s = statement(stmt);
        Cursor cursor = s == null ? null : columns(s);
        return cursor == null ? null : cursor.getColumnName(i);
    }

    private static Cursor row(long stmt, int i) {
        Statement s = statement(stmt);
        // Null before the first step, after the last row, or for a column out of range. The
        // readers below then give SQLITE_NULL, 0, 0.0 or null.
        if (s == null || s.cursor == null || s.cursor.isBeforeFirst() || s.cursor.isAfterLast()
                || i < 0 || i >= s.cursor.getColumnCount()) {
            return null;
        }
        return s.cursor;
    }

    public static int sqlite3_column_type(long stmt, int i) {
        Cursor cursor = row(stmt, i);
        if (cursor == null) {
            return SQLITE_NULL;
        }
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER: return SQLITE_INTEGER;
            case Cursor.FIELD_TYPE_FLOAT: return SQLITE_FLOAT;
            case Cursor.FIELD_TYPE_STRING: return SQLITE_TEXT;
            case Cursor.FIELD_TYPE_BLOB: return SQLITE_BLOB;
            default: return SQLITE_NULL;
        }
    }

    public static long sqlite3_column_int64(long stmt, int i) {
        Cursor cursor = row(stmt, i);
        return cursor == null || cursor.isNull(i) ? 0 : cursor.getLong(i);
    }

    public static double sqlite3_column_double(long stmt, int i) {
        Cursor cursor = row(stmt, i);
        return cursor == null || cursor.isNull(i) ? 0.0 : cursor.getDouble(i);
    }

    public static String sqlite3_column_text16(long stmt, int i) {
        Cursor cursor = row(stmt, i);
        return cursor == null || cursor.isNull(i) ? null : cursor.getString(i);
    }

    public static byte[] sqlite3_column_blob(long stmt, int i) {
        Cursor cursor = row(stmt, i);
        if (cursor == null || cursor.isNull(i)) {
            return null;
        }
        // A value that is not a blob comes back as the UTF-8 bytes of its string form. For
        // example, integer 42 gives the 2 bytes of "42", so sqlite3_column_bytes counts those
        // bytes.
        if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
            return cursor.getBlob(i);
        }
        return cursor.getString(i).getBytes(StandardCharsets.UTF_8);
    }

    public static int sqlite3_column_bytes(long stmt, int i) {
        byte[] bytes = sqlite3_column_blob(stmt, i);
        return bytes == null ? 0 : bytes.length;
    }

    /** A copy of the current cell; valid until freed with sqlite3_value_free. */
    public static long sqlite3_column_value(long stmt, int i) {
        // The copy outlives later steps and must be freed by the caller. With no current row, its
        // type is SQLITE_NULL.
        Value v = new Value();
        v.type = sqlite3_column_type(stmt, i);
        switch (v.type) {
            case SQLITE_INTEGER: v.longValue = sqlite3_column_int64(stmt, i); break;
            case SQLITE_FLOAT: v.doubleValue = sqlite3_column_double(stmt, i); break;
            case SQLITE_TEXT: v.text = sqlite3_column_text16(stmt, i); break;
            case SQLITE_BLOB: v.blob = sqlite3_column_blob(stmt, i); break;
            default: break;
        }
        return register(v);
    }

    // endregion

    // region Values

    public static long sqlite3_value_dup(long value) {
        Value v = value(value);
        if (v == null) {
            return 0;
        }
        // A shallow copy: the blob array is shared by the original and the copy.
        Value copy = new Value();
        copy.type = v.type;
        copy.longValue = v.longValue;
        copy.doubleValue = v.doubleValue;
        copy.text = v.text;
        copy.blob = v.blob;
        return register(copy);
    }

    public static void sqlite3_value_free(long value) {
        if (value(value) != null) {
            unregister(value);
        }
    }

    public static int sqlite3_value_type(long value) {
        Value v = value(value);
        return v == null ? SQLITE_NULL : v.type;
    }

    public static long sqlite3_value_int64(long value) {
        Value v = value(value);
        if (v == null) {
            return 0;
        }
        // A float is truncated toward zero, so 3.9 gives 3. Text and blobs go through
        // leadingNumber, so "12abc" gives 12 and "abc" gives 0.
        switch (v.type) {
            case SQLITE_INTEGER: return v.longValue;
            case SQLITE_FLOAT: return (long) v.doubleValue;
            case SQLITE_TEXT: return leadingNumber(v.text).longValue();
            case SQLITE_BLOB: return leadingNumber(new String(v.blob, StandardCharsets.UTF_8)).longValue();
            default: return 0;
        }
    }

    public static double sqlite3_value_double(long value) {
        Value v = value(value);
        if (v == null) {
            return 0.0;
        }
        switch (v.type) {
            case SQLITE_INTEGER: return v.longValue;
            case SQLITE_FLOAT: return v.doubleValue;
            case SQLITE_TEXT: return leadingNumber(v.text).doubleValue();
            case SQLITE_BLOB: return leadingNumber(new String(v.blob, StandardCharsets.UTF_8)).doubleValue();
            default: return 0.0;
        }
    }

    public static String sqlite3_value_text(long value) {
        Value v = value(value);
        if (v == null) {
            return null;
        }
        // A float is written by Double.toString, so 1.0 gives "1.0". A blob is read as UTF-8 text.
        switch (v.type) {
            case SQLITE_INTEGER: return Long.toString(v.longValue);
            case SQLITE_FLOAT: return Double.toString(v.doubleValue);
            case SQLITE_TEXT: return v.text;
            case SQLITE_BLOB: return new String(v.blob, StandardCharsets.UTF_8);
            default: return null;
        }
    }

    public static byte[] sqlite3_value_blob(long value) {
        Value v = value(value);
        if (v == null) {
            return null;
        }
        if (v.type == SQLITE_BLOB) {
            return v.blob;
        }
        String text = sqlite3_value_text(value);
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static int sqlite3_value_bytes(long value) {
        byte[] bytes = sqlite3_value_blob(value);
        return bytes == null ? 0 : bytes.length;
    }

    // endregion

    // region SQL text helpers

    /** SQLite's text-to-number conversion: the longest numeric prefix, else 0. */
    private static Number leadingNumber(String text) {
        // " -12.5e2x" matches "-12.5e2", which holds a '.' and so parses as the double -1250.0.
        // "42abc" gives the long 42. A whole number too long for a long, such as twenty nines,
        // fails Long.parseLong and becomes a double.
        Matcher m = Pattern.compile("^\\s*[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?").matcher(text);
        if (!m.find()) {
            return 0L;
        }
        String n = m.group().trim();
        if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
            try {
                return Long.parseLong(n.startsWith("+") ? n.substring(1) : n);
            } catch (NumberFormatException e) {
                // falls through to double
            }
        }
        return Double.parseDouble(n);
    }

    private static boolean isInsert(String sql) {
        // Looks only at the statement's leading keyword, in any case.
        String head = sql.trim().toUpperCase(Locale.US);
        return head.startsWith("INSERT") || head.startsWith("REPLACE");
    }

    /**
     * Savepoints run inside android transactions, since android.database.sqlite takes every ROLLBACK
     * for the end of its own transaction: "SAVEPOINT", "RELEASE" or "ROLLBACK TO", else null.
     */
    private static String savepointCommand(String sql) {
        // Case-insensitive on the leading words. "ROLLBACK TO sp" and "ROLLBACK TRANSACTION TO sp"
        // match. A plain "ROLLBACK" gives null and runs through a cursor like any other statement.
        String head = sql.trim().toUpperCase(Locale.US);
        if (head.startsWith("SAVEPOINT")) {
            return "SAVEPOINT";
        }
        if (head.startsWith("RELEASE")) {
            return "RELEASE";
        }
        if (head.matches("(?s)ROLLBACK\\s+(TRANSACTION\\s+)?TO\\b.*")) {
            return "ROLLBACK TO";
        }
        return null;
    }

    private static void runSavepointCommand(Connection c, String command, String sql) {
        // Each SAVEPOINT begins an android transaction before running its SQL. savepoints counts
        // how many are open.
        if (command.equals("SAVEPOINT")) {
            c.db.beginTransaction();
            c.db.execSQL(sql);
            c.savepoints++;
            return;
        }
        // With none open, the exception's "(code 1" text makes fail return SQLITE_ERROR.
        if (c.savepoints == 0) {
            throw new SQLiteException("no such savepoint (code 1 SQLITE_ERROR)");
        }
        if (command.equals("ROLLBACK TO")) {
            // SQLite's savepoint undoes its work and stays open; the leading ';' keeps android from
            // taking the ROLLBACK for its transaction's end.
            c.db.execSQL(";" + sql);
            return;
        }
        // RELEASE: what was rolled back is undone already, so the android transaction always succeeds.
        c.db.execSQL(sql);
        c.savepoints--;
        c.db.setTransactionSuccessful();
        c.db.endTransaction();
    }

    /** Offset just past the first statement's terminating semicolon (or the text's end). */
    private static int statementEnd(String sql) {
        // Quoted text, bracketed names and comments are skipped. Once TRIGGER is among the first
        // five words, BEGIN and CASE raise depth and END lowers it, so semicolons inside a trigger
        // body do not end the statement. In "CREATE TRIGGER t AFTER INSERT ON x BEGIN UPDATE y SET
        // z=1; END; SELECT 1", the first ';' is at depth 1 and is passed over. The second ends the
        // statement.
        int n = sql.length();
        boolean trigger = false;
        int depth = 0;
        StringBuilder word = new StringBuilder();
        int words = 0;
        for (int i = 0; i < n; i++) {
            char ch = sql.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == '_') {
                word.append(ch);
                continue;
            }
            // A word is judged when the next non-word character arrives, before that character is
            // examined.
            if (word.length() > 0) {
                String w = word.toString().toUpperCase(Locale.US);
                word.setLength(0);
                words++;
                if (words <= 5 && w.equals("TRIGGER")) {
                    trigger = true;
                } else if (trigger && (w.equals("BEGIN") || w.equals("CASE"))) {
                    depth++;
                } else if (trigger && w.equals("END")) {
                    depth--;
                }
            }
            if (ch == '\'' || ch == '"' || ch == '`' || ch == '[') {
                // An unterminated quote or comment runs to the end of the text.
                char close = ch == '[' ? ']' : ch;
                int j = sql.indexOf(close, i + 1);
                i = j < 0 ? n - 1 : j;
            } else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                i = j < 0 ? n - 1 : j;
            } else if (ch == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                i = j < 0 ? n - 1 : j + 1;
            } else if (ch == ';' && depth <= 0) {
                return i + 1;
            }
        }
        return n;
    }

    /** SQLite's parameter count: the largest ?NNN index, with each ?, :name, @name, $name counted once. */
    private static int parameterCount(String sql) {
        // "?1 ... ?3 ... :n ... :n" gives 1, then max 3, then 4 for the first :n. The second :n
        // adds nothing, so the count is 4. A plain ? counts one past the current count, so "? ?"
        // gives 2.
        int count = 0;
        HashSet<String> named = new HashSet<>();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char ch = sql.charAt(i);
            if (ch == '\'' || ch == '"' || ch == '`' || ch == '[') {
                char close = ch == '[' ? ']' : ch;
                int j = sql.indexOf(close, i + 1);
                i = j < 0 ? n - 1 : j;
            } else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                i = j < 0 ? n - 1 : j;
            } else if (ch == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                i = j < 0 ? n - 1 : j + 1;
            } else if (ch == '?') {
                int j = i + 1;
                while (j < n && Character.isDigit(sql.charAt(j))) {
                    j++;
                }
                if (j > i + 1) {
                    count = Math.max(count, Integer.parseInt(sql.substring(i + 1, j)));
                } else {
                    count++;
                }
                i = j - 1;
            } else if ((ch == ':' || ch == '@' || ch == '$') && i + 1 < n
                    && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) {
                    j++;
                }
                if (named.add(sql.substring(i, j))) {
                    count++;
                }
                i = j - 1;
            }
        }
        return count;
    }

    // endregion
}

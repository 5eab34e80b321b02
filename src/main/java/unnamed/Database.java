package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One SQLite database file opened through SqliteDatabase, with plain SQL calls: statements,
 * queries that hand back a SqliteRowCursor, row inserts and updates from a ValueDictionary, and
 * nested transactions (only the outermost pair begins and commits).
 */
public class Database extends OTBaseObject {
    /** When false, a write outside a transaction opens one that the next endTransaction commits. */
    public boolean autoCommit = true;
    /** When true, writes are refused. Open in mode 1 sets it. */
    public boolean readOnly = false;
    public DatabaseFile databasePath;
    /** Objects that follow this database (sync clients, record caches); kept by whoever adds them. */
    public WeakListenerList listeners;

    protected SqliteDatabase mDb;
    protected int mTransactionDepth;
    /**
     * Held for each call, and by a transaction's thread from its begin to its end: a thread that waits for the
     * database's connection (held by another thread's open transaction) never holds it.
     */
    protected final ReentrantLock mLock = new ReentrantLock();

    public Database() {
    }

    /**
     * A database in memory that other files are attached to, so their tables are read through one
     * connection. Mode 1 keeps it for reading; it still takes attachments.
     */
    public Database(int mode) {
        SqliteDatabase db = new SqliteDatabase();
        if (db.open(2 | 4, ":memory:") == 0) {
            mDb = db;
        } else {
            db.Dispose();
        }
    }

    private int mAttachCount;

    /** Attaches the database file under the next free alias (attached1, attached2, ...); its tables read unqualified. */
    public boolean attach(DatabaseFile file, int mode) {
        if (file == null) {
            return false;
        }
        mAttachCount++;
        return attach(file.getFile().getPath(), "attached" + mAttachCount);
    }

    /** query without arguments, for SQL that has none. */
    public SqliteRowCursor queryCursor(TextString sql) {
        return (SqliteRowCursor) query(sql.value, null);
    }

    /**
     * Opens the file read-only (mode 1) or for reading and writing, creating it when missing
     * (mode 2). Returns 0 on success, else SQLite's result code.
     */
    public int Open(DatabaseFile file, int mode) {
        mLock.lock();
        try {
            if (mDb != null) {
                Close();
            }
            int flags = (mode == 1) ? 1 : (2 | 4);
            SqliteDatabase db = new SqliteDatabase();
            int result = db.open(flags, file.getFile().getPath());
            if (result != 0) {
                otLogger.Instance().LogError(String.format("Couldn't open database '%1$s': %2$s", file.GetName(), db.getErrorMessage()));
                db.Dispose();
                return result;
            }
            mDb = db;
            databasePath = file;
            readOnly = (mode == 1);
            mTransactionDepth = 0;
            return 0;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Commits a transaction still open and closes the file.
     */
    public boolean Close() {
        mLock.lock();
        try {
            if (mDb == null) {
                return true;
            }
            if (mTransactionDepth > 0) {
                mDb.Execute("COMMIT");
                for (; mTransactionDepth > 0; mTransactionDepth--) {
                    mLock.unlock();
                }
            }
            boolean closed = mDb.Close();
            mDb = null;
            return closed;
        } finally {
            mLock.unlock();
        }
    }

    /** False when the database is not open. */
    public boolean beginTransaction() {
        mLock.lock();
        try {
            if (mDb == null) {
                return false;
            }
            if (mTransactionDepth == 0) {
                mDb.Execute("BEGIN");
            }
            mTransactionDepth++;
            mLock.lock();
            return true;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Ends the innermost transaction; the outermost one commits.
     */
    public boolean endTransaction() {
        mLock.lock();
        try {
            if (mDb == null || mTransactionDepth == 0) {
                return false;
            }
            mTransactionDepth--;
            mLock.unlock();
            if (mTransactionDepth == 0) {
                return mDb.Execute("COMMIT");
            }
            return true;
        } finally {
            mLock.unlock();
        }
    }

    public boolean ExecuteSQL(String sql) {
        return ExecuteSQL(sql, null);
    }

    /**
     * Runs one statement with its ? values bound in order.
     */
    public boolean ExecuteSQL(String sql, ValueArray args) {
        mLock.lock();
        try {
            if (!beginWrite(sql)) {
                return false;
            }
            if (args == null || args.Length() == 0) {
                return mDb.Execute(sql);
            }
            SqliteStatement stmt = (SqliteStatement) mDb.prepare(sql, args.items.toTypedArray());
            try {
                stmt.step();
                return stmt.resultCode == Sqlite3.SQLITE_DONE || stmt.resultCode == Sqlite3.SQLITE_ROW;
            } finally {
                stmt.Dispose();
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Runs a query; the caller reads the rows through the returned SqliteRowCursor and disposes it.
     * Null when the database is closed.
     */
    public Disposable query(String sql, ValueArray args) {
        mLock.lock();
        try {
            if (mDb == null) {
                return null;
            }
            final SqliteStatement stmt = (SqliteStatement) mDb.prepare(sql, args == null ? new ObjectArray(Object.class) : args.items.toTypedArray());
            SqliteRowCursor cursor = new SqliteRowCursor();
            cursor.statement = stmt;
            cursor.valueCache = mDb;
            cursor.columnCountSource = new LazyValue(() -> {
                stmt.prepare();
                return Sqlite3.sqlite3_column_count(stmt.handle);
            });
            cursor.columnNameSource = new LazyValue(() -> {
                int count = cursor.getColumnCount();
                ObjectArray names = new ObjectArray(String.class, count);
                for (int i = 0; i < count; i++) {
                    names.setElement(i, Sqlite3.sqlite3_column_name16(stmt.handle, i));
                }
                return names;
            });
            return cursor;
        } finally {
            mLock.unlock();
        }
    }

    public Disposable rawQuery(String sql, ValueArray args) { return query(sql, args); }

    public Disposable ExecuteQuery(String sql, ValueArray args) { return query(sql, args); }

    public boolean executeUpdate(String sql, ValueArray args) { return ExecuteSQL(sql, args); }

    public boolean executeWithParameters(String sql, ValueArray args) { return ExecuteSQL(sql, args); }

    public boolean execWithArgs(String sql, ValueArray args) { return ExecuteSQL(sql, args); }

    /**
     * Inserts one row of the given column values (null: none, a row of default values); returns its
     * rowid, or -1 when the insert failed.
     */
    public long Insert(String table, ValueDictionary values) {
        mLock.lock();
        try {
            StringBuilder columns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            ArrayList<Object> args = new ArrayList<Object>();
            for (Object o : values == null ? Collections.emptySet() : values.map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (columns.length() > 0) {
                    columns.append(", ");
                    marks.append(", ");
                }
                columns.append(entry.getKey());
                marks.append('?');
                args.add(entry.getValue());
            }
            String sql = (columns.length() == 0)
                    ? String.format("INSERT INTO %1$s DEFAULT VALUES", table)
                    : String.format("INSERT INTO %1$s (%2$s) VALUES (%3$s)", table, columns, marks);
            if (!runWrite(sql, args)) {
                return -1;
            }
            return Sqlite3.sqlite3_last_insert_rowid(mDb.handle);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Sets the given columns in the rows that the where clause ("WHERE ..." with ? marks) picks.
     * Returns how many rows changed, or -1 when the update failed.
     */
    public long update(String table, ValueDictionary values, String where, ValueArray whereArgs) {
        mLock.lock();
        try {
            StringBuilder sets = new StringBuilder();
            ArrayList<Object> args = new ArrayList<Object>();
            for (Object o : values.map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sets.length() > 0) {
                    sets.append(", ");
                }
                sets.append(entry.getKey()).append(" = ?");
                args.add(entry.getValue());
            }
            if (whereArgs != null) {
                Iterator it = whereArgs.items.iterator();
                while (it.hasNext()) {
                    args.add(it.next());
                }
            }
            String sql = String.format("UPDATE %1$s SET %2$s %3$s", table, sets, where == null ? "" : where);
            int before = Sqlite3.sqlite3_total_changes(mDb == null ? 0L : mDb.handle);
            if (!runWrite(sql, args)) {
                return -1L;
            }
            return Sqlite3.sqlite3_total_changes(mDb.handle) - before;
        } finally {
            mLock.unlock();
        }
    }

    /** Attaches another database file under the alias, so its tables read as alias.table. */
    public boolean attach(String path, String alias) {
        ValueArray args = new ValueArray();
        args.addString(path);
        return ExecuteSQL(String.format("ATTACH DATABASE ? AS %1$s", alias), args);
    }

    public boolean detach(String alias) {
        return ExecuteSQL(String.format("DETACH DATABASE %1$s", alias));
    }

    public boolean attachDatabase(String path, String alias) { return attach(path, alias); }

    public boolean detachDatabase(String alias) { return detach(alias); }

    public long updateRows(String table, ValueDictionary values, String where, ValueArray whereArgs) { return update(table, values, where, whereArgs); }

    /** True while a write transaction is open on the connection. */
    public boolean isInTransaction() {
        mLock.lock();
        try {
            return mTransactionDepth > 0;
        } finally {
            mLock.unlock();
        }
    }

    public QueryResult2 queryTableInfo(String table) { return getColumnNames(table); }

    /** The column names of the table, in order; empty when there is no such table. */
    public QueryResult2 getColumnNames(String table) {
        QueryResult2 names = new QueryResult2();
        SqliteRowCursor cursor = (SqliteRowCursor) query(String.format("PRAGMA table_info(%1$s)", table), null);
        if (cursor == null) {
            return names;
        }
        try {
            while (cursor.hasRow()) {
                names.items.add(cursor.readString(1));
            }
        } finally {
            cursor.Dispose();
        }
        return names;
    }

    private boolean runWrite(String sql, ArrayList<Object> args) {
        if (!beginWrite(sql)) {
            return false;
        }
        SqliteStatement stmt = (SqliteStatement) mDb.prepare(sql, new ObjectArray(Object.class, args.toArray()));
        try {
            stmt.step();
            return stmt.resultCode == Sqlite3.SQLITE_DONE;
        } finally {
            stmt.Dispose();
        }
    }

    private boolean beginWrite(String sql) {
        if (mDb == null) {
            return false;
        }
        if (readOnly) {
            otLogger.Instance().LogError(String.format("Write to a read-only database refused: %1$s", sql));
            return false;
        }
        if (!autoCommit && mTransactionDepth == 0) {
            mDb.Execute("BEGIN");
            mTransactionDepth = 1;
            mLock.lock();
        }
        return true;
    }
}

/*
 * Binds Java values to parameters of a prepared SQLite statement whose native handle is in
 * statementHandle. Each typed bind calls the matching sqlite3_bind function and, on any result
 * other than SQLITE_OK, logs the value, parameter index, statement SQL, result code and SQLite's
 * error string. It returns whether the bind succeeded. bindValue chooses a typed bind from the
 * value's runtime type and binds SQL NULL for anything it does not match, including null.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.logging.otLogger;

public final class SqliteStatementBinder extends OTBaseObject {
    /**
     * Must hold a valid prepared-statement handle before any bind call. Every method reads it
     * fresh.
     */
    public long statementHandle;

    /**
     * Takes value before index, unlike the other bind methods.
     */
    public final boolean bindDouble(double value, int index) {
        long stmt = this.statementHandle;
        int rc = Sqlite3.sqlite3_bind_double(stmt, index, value);

        if (rc != Sqlite3.SQLITE_OK) {
            // The logged value shows 16 decimal places. For example, 0.5 appears as
            // 0.5000000000000000.
            String msg = String.format(
                    "otBindings: Failed to bind %1$s at index %2$d to statement:`%3$s`\nResult Code: %4$d\nMessage: `%5$s`",
                    String.format("%1$.16f", value),
                    index,
                    Sqlite3.sqlite3_sql(stmt),
                    rc,
                    Sqlite3.sqlite3_errstr(rc));
            otLogger.Instance().LogError(msg);
        }

        // Only SQLITE_OK counts as success. Failures, such as SQLITE_RANGE for an index outside
        // the statement's parameters, are logged and return false without throwing.
        return rc == Sqlite3.SQLITE_OK;
    }

    public final boolean bindLong(int index, long value) {
        long stmt = this.statementHandle;
        int rc = Sqlite3.sqlite3_bind_int64(stmt, index, value);

        if (rc != Sqlite3.SQLITE_OK) {
            String msg = String.format(
                    "otBindings: Failed to bind %1$s at index %2$d to statement:`%3$s`\nResult Code: %4$d\nMessage: `%5$s`",
                    String.format("%1$d", value),
                    index,
                    Sqlite3.sqlite3_sql(stmt),
                    rc,
                    Sqlite3.sqlite3_errstr(rc));
            otLogger.Instance().LogError(msg);
        }

        return rc == Sqlite3.SQLITE_OK;
    }

    public final boolean bindNull(int index) {
        long stmt = this.statementHandle;
        int rc = Sqlite3.sqlite3_bind_null(stmt, index);

        if (rc != Sqlite3.SQLITE_OK) {
            String msg = String.format(
                    "otBindings: Failed to bind %1$s at index %2$d to statement:`%3$s`\nResult Code: %4$d\nMessage: `%5$s`",
                    "null-value",
                    index,
                    Sqlite3.sqlite3_sql(stmt),
                    rc,
                    Sqlite3.sqlite3_errstr(rc));
            otLogger.Instance().LogError(msg);
        }

        return rc == Sqlite3.SQLITE_OK;
    }

    public final boolean bindText(int index, String value) {
        long stmt = this.statementHandle;
        // Binds the string through the UTF-16 text API.
        int rc = Sqlite3.sqlite3_bind_text16(stmt, index, value);

        if (rc != Sqlite3.SQLITE_OK) {
            String msg = String.format(
                    "otBindings: Failed to bind %1$s at index %2$d to statement:`%3$s`\nResult Code: %4$d\nMessage: `%5$s`",
                    value,
                    index,
                    Sqlite3.sqlite3_sql(stmt),
                    rc,
                    Sqlite3.sqlite3_errstr(rc));
            otLogger.Instance().LogError(msg);
        }

        return rc == Sqlite3.SQLITE_OK;
    }

    /**
     * Same behavior as bindText, including its logging and result.
     */
    public final boolean bindString(int index, String value) {
        return this.bindText(index, value);
    }

    public final boolean bindValue(int index, Object value) {
        // Checked in order with instanceof. A null value matches no branch and binds NULL.
        if (value instanceof Long) {
            return this.bindLong(index, (Long) value);
        }

        if (value instanceof TimestampId) {
            return this.bindLong(index, ((TimestampId) value).value);
        }

        if (value instanceof Integer) {
            // An Integer is widened to long and bound as a 64-bit integer, the same as a Long.
            return this.bindLong(index, (Integer) value);
        }

        if (value instanceof IntValue) {
            return this.bindLong(index, ((IntValue) value).value);
        }

        if (value instanceof String) {
            return this.bindText(index, (String) value);
        }

        if (value instanceof OTTextSequence) {
            String javaStr = ((OTTextSequence) value).toJavaString();
            return this.bindText(index, javaStr);
        }

        if (value instanceof Double) {
            return this.bindDouble((Double) value, index);
        }

        if (value instanceof DoubleValue) {
            return this.bindDouble(((DoubleValue) value).value, index);
        }

        // A Float is widened to double before binding. For example, 0.1f is stored as
        // 0.10000000149011612.
        if (value instanceof Float) {
            return this.bindDouble((Float) value, index);
        }

        if (value instanceof ByteSource3) {
            ByteSource3 bytes = (ByteSource3) value;
            long stmt = this.statementHandle;
            // The byte count comes from Length, not from the array, so only that many bytes are
            // bound.
            int rc = Sqlite3.sqlite3_bind_blob(
                    stmt,
                    index,
                    bytes.getBytes(),
                    bytes.Length(),
                    (long) -1);
            // Blob failures log the word "blob" in place of the data.
            if (rc != Sqlite3.SQLITE_OK) {
                String msg = String.format(
                        "otBindings: Failed to bind %1$s at index %2$d to statement:`%3$s`\nResult Code: %4$d\nMessage: `%5$s`",
                        "blob",
                        index,
                        Sqlite3.sqlite3_sql(stmt),
                        rc,
                        Sqlite3.sqlite3_errstr(rc));
                otLogger.Instance().LogError(msg);
            }
            return rc == Sqlite3.SQLITE_OK;
        }

        if (value instanceof DateTimeValue) {
            DateTimeValue dtValue = (DateTimeValue) value;
            // Stored as text in a form SQLite's date functions accept. The string itself carries
            // no time zone.
            String formatted = dtValue.format("yyyy-MM-dd HH:mm:ss");
            return this.bindText(index, formatted);
        }

        // Reached for null and for any unhandled type, so such values are stored as NULL without
        // an error being logged.
        return this.bindNull(index);
    }
}

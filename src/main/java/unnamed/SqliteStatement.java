/*
 * Wraps one SQLite statement handle for a database handle. The SQL is prepared lazily on the first
 * step and the statement is finalized on dispose. step, prepare and reset store the latest result
 * code and log failures with the SQL text and the database's error message. The binder in cursor
 * is created with the prepared handle.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.logging.otLogger;

public final class SqliteStatement extends DisposableBase implements RowCursor {
    public final long database;
    public String tail;
    public int resultCode = 0;
    public long handle;
    public final String sql;
    public SqliteStatementBinder cursor;
    public boolean prepared;

    public SqliteStatement(long database, String sqlQuery) {
        this.database = database;
        this.sql = sqlQuery;
        this.prepared = false;
        this.cursor = null;
    }

    /**
     * Returns true only while a row is available. Both SQLITE_DONE and errors return false, and
     * resultCode tells them apart.
     */
    public final boolean step() {
        // 1) Prepare if needed
        prepare();

        // 2) Step the statement and capture result code
        int rc = Sqlite3.sqlite3_step(handle);
        resultCode = rc;

        // 3) Anything other than SQLITE_ROW (100) or SQLITE_DONE (101) is an error
        if (rc != Sqlite3.SQLITE_ROW && rc != Sqlite3.SQLITE_DONE) {
            Object[] fmtArgs = new Object[3];
            Integer rcObj = rc;

            // Get the database error message
            String dbErrMsg = Sqlite3.sqlite3_errmsg(database);

            fmtArgs[0] = this.sql;
            fmtArgs[1] = rcObj;
            fmtArgs[2] = dbErrMsg;

            TextString msg = TextString.format(
                "STATEMENT:\nFailed to step statement: `%1$s`\nResult Code: %2$d\nMessage: `%3$s`",
                fmtArgs
            );

            // Log locally
            otLogger logger = otLogger.Instance();
            logger.LogError(msg);

            // Log to telemetry
            otTelemetry.LogError(msg.value);
        }

        // 4) A row is available only on SQLITE_ROW
        return (rc == Sqlite3.SQLITE_ROW);
    }

    @Override
    public final void Dispose(boolean isFinalizing) {
        long l = this.handle;

        if (l != 0L) {
            // Finalize statement
            int code = Sqlite3.sqlite3_finalize(l);

            this.handle = 0L;
            if (code != 0) {
                String dbErr = Sqlite3.sqlite3_errmsg(this.database);
                Object[] fmtArgs = new Object[]{this.sql,

                    Integer.valueOf(code), dbErr};

                TextString msg = TextString.format(
                    "STATEMENT:\nFailed to finalize statement: `%1$s`\nResult code: %2$d\nMessage: `%3$s`",
                    fmtArgs
                );

                otLogger logger = otLogger.Instance();
                logger.LogError(msg);

                otTelemetry.LogError(msg.value);
            }
        }
    }

    /**
     * Runs once: prepared is set even when preparation fails, so a later step uses whatever handle
     * SQLite returned. Any SQL left after the first statement is kept in tail.
     */
    public final void prepare() {
        if (this.prepared) {
            return;
        }

        // out-params for sqlite3_prepare16_v2(db, sql, out long stmt, out String tail)
        long[] stmtOut = new long[1];
        String[] tailOut = new String[1];

        int rc = Sqlite3.sqlite3_prepare16_v2(this.database, this.sql, stmtOut, tailOut);
        this.resultCode = rc;

        // update backing fields
        this.tail = tailOut[0];
        this.handle = stmtOut[0];

        if (rc != Sqlite3.SQLITE_OK) {
            String message = String.format("SQLITE ERROR: '%1$s' -->> '%2$s'", this.sql, Sqlite3.sqlite3_errmsg(this.database));

            otLogger.Instance().LogFatal(message);
            otTelemetry.LogError(message);
        }

        long stmt = this.handle;
        SqliteStatementBinder binder = new SqliteStatementBinder();
        binder.statementHandle = stmt;
        this.cursor = binder;

        this.prepared = true;
    }

    /**
     * Returns true for a statement never prepared, since there is nothing to reset. Otherwise it
     * returns true only on SQLITE_OK, and failures are logged locally but not sent to telemetry.
     */
    public final boolean reset() {
        if (!this.prepared) {
            return true;
        }

        int rc = Sqlite3.sqlite3_reset(this.handle);
        this.resultCode = rc;

        if (rc != Sqlite3.SQLITE_OK) {
            otLogger logger = otLogger.Instance();
            String errMsg = Sqlite3.sqlite3_errmsg(this.database);

            Object[] fmtArgs = new Object[]{this.sql, Integer.valueOf(rc), errMsg};

            TextString msg = TextString.format(
                "STATEMENT:\nReset statement failure: `%1$s`\nResult code: %2$d\nMessage: `%3$s`",
                fmtArgs
            );

            logger.LogError(msg);
        }

        int sqlite3OkCode = Sqlite3.SQLITE_OK;
        boolean useRc = (rc != sqlite3OkCode);

        return !useRc;
    }
}

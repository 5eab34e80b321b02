/*
 * Holds a SqliteDatabase connection for running SQL that is not a schema change. executeStatement
 * rejects SQL that matches a lazily built pattern. Without arguments the SQL runs directly on the
 * connection; with arguments it goes to runPreparedStatement, which binds them, steps to the end
 * and reports success only when stepping ends with SQLITE_DONE. Close and Dispose(true) both
 * release the connection and set the field to null.
 */
package unnamed;

import core.otFoundation.exception.otException;

public final class StatementExecutor extends DisposableBase {
    /**
     * Built on first use from SchemaBuilder(20); any match found anywhere in the SQL causes
     * rejection.
     */
    public static final LazyValue EXECUTE_FORBIDDEN_PATTERN;
    public SqliteDatabase connection;
    public SavepointTransaction transaction;
    public int rowCount;
    public int columnCount;
    public int errorCode;
    public int fieldIndex;
    public boolean isOpen;
    public boolean isDisposed;
    public PlainLibraryItem cursor;

    public final void Close() {
        final SqliteDatabase connection = this.connection;
        if (connection != null) {
            connection.Close();
            this.connection = null;
        }
    }

    @Override
    public final void Dispose(boolean disposing) {
        if (disposing) {
            // Only a disposing call releases the connection; Dispose(false) leaves it untouched.
            final DisposableBase disposable = this.connection;
            if (disposable != null) {
                disposable.Dispose();
                this.connection = null;
            }
        }
    }

    public final boolean executeStatement(String sql, ValueArray args) {
        // find() matches anywhere in the text, so a matching fragment inside a longer statement is
        // rejected too.
        if (((RegexMatcher) EXECUTE_FORBIDDEN_PATTERN.getValue()).pattern.matcher(sql).find()) {
            throw new otException(String.format("using CREATE and ALTER statements here can lead to connection inconsistencies. Use the ExecuteSchemaChange API instead. \'%1$s\'", sql));
        }
        boolean Execute;
        // A null or empty argument array skips preparing and binding and runs the text as-is.
        if (args != null && args.Length() != 0) {
            Execute = this.runPreparedStatement(sql, args);
        } else {
            Execute = this.connection.Execute(sql);
        }
        return Execute;
    }

    static {
        EXECUTE_FORBIDDEN_PATTERN = new LazyValue(new SchemaBuilder(20));
    }

    /**
     * Any object that casts to DataObjectBase is bound as SQL NULL, and everything else goes to
     * bindValue; i is the 1-based parameter position.
     */
    public static void bindParameter(SqliteStatementBinder binder, int i, OTBaseObject obj) {
        final DataObjectBase nullValue = OTBaseObject.asType(obj, DataObjectBase.class);
        if (nullValue != null) {
            binder.bindNull(i);
        } else {
            binder.bindValue(i, obj);
        }
    }

    public final boolean runPreparedStatement(String sql, ValueArray args) {
        final SqliteDatabase connection = this.connection;
        boolean succeeded = false;
        // With no connection, it returns false without preparing anything.
        if (connection == null) {
            return false;
        }
        Disposable statement = (Disposable) connection.query(sql);
        try {
            // A nonzero code right after preparing means the statement did not compile; the
            // finally block still disposes it.
            if (((SqliteStatement) statement).resultCode != 0) {
                return false;
            }
            if (args != null) {
                SqliteStatementBinder binder = ((SqliteStatement) statement).cursor;
                // Arguments are 1-based: args[0] binds to parameter 1. Binding stops at the first
                // failure, which then skips execution.
                for (int i = 0; i < args.Length(); i = i + 1) {
                    OTBaseObject param = args.get(i);
                    bindParameter(binder, i + 1, param);
                    if (((SqliteStatement) statement).resultCode != 0) {
                        break;
                    }
                }
            }
            if (((SqliteStatement) statement).resultCode == 0) {
                // Steps through every row and discards the results, so it is meant for statements
                // whose effect matters, not their rows.
                while (((SqliteStatement) statement).step()) {
                }
                // 101 is SQLITE_DONE
                if (((SqliteStatement) statement).resultCode == 101) {
                    // Any other final code, such as an error raised during a step, leaves the
                    // result false.
                    succeeded = true;
                }
            }
        } finally {
            // Runs on every path after the query, including the early false returns.
            statement.Dispose();
        }
        return succeeded;
    }
}

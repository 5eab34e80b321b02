package unnamed;

/**
 * A lent use of an open SqliteDatabase. Dispose gives it back to whoever lent it.
 */
public class DatabaseSession extends DisposableBase {
    public final SqliteDatabase database;

    public DatabaseSession(SqliteDatabase database) {
        this.database = database;
    }

    /**
     * A session made directly over a database lends nothing, so there is nothing to give back.
     */
    @Override
    public void Dispose(boolean disposing) {
    }

    public final boolean Execute(String sql) {
        return this.database.Execute(sql);
    }

    /** True when a database is attached to this connection under alias. */
    public final boolean isAttached(String alias) {
        RowCursor cursor = this.database.query("SELECT 1 FROM pragma_database_list WHERE name = ?", alias);
        try {
            return ((SqliteStatement) cursor).step();
        } finally {
            cursor.Dispose();
        }
    }
}

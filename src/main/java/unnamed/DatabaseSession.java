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

    /**
     * Writes this session's database into directory under name (VACUUM INTO, which runs outside a
     * transaction); a file already there under that name is replaced.
     */
    public final boolean saveTo(FileDirectory directory, String name) {
        DatabaseFile existing = directory.getFile(name);
        if (existing != null) {
            ((FileEntry) existing).delete();
        }
        String path = new java.io.File(directory.getPath(), name).getPath().replaceAll("'", "''");
        return this.database.Execute(String.format("VACUUM INTO '%1$s'", path));
    }
}

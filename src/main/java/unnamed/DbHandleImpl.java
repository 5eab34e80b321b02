package unnamed;

/**
 * A database handle lent by a SqliteDataContext. Disposing it returns it to the owner, which
 * closes the file when the last handle comes back.
 */
public final class DbHandleImpl extends DatabaseSession {
    public SqliteDataContext owner;

    public DbHandleImpl(SqliteDatabase database) {
        super(database);
    }

    @Override
    public void Dispose(boolean disposing) {
        SqliteDataContext context = owner;
        owner = null;
        if (context != null) {
            context.ReturnDatabaseHandle(this);
        }
    }
}

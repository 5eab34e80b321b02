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
}

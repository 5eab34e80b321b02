package unnamed;

import core.otFoundation.exception.otException;

public final class SavepointTransaction extends DisposableBase {
    public boolean committed;
    public final PlainLibraryItem lock = new PlainLibraryItem();
    public DatabaseSession parent;
    public SqliteDatabase connection;

    /**
     * Opens a savepoint at construction and throws if that fails, so every instance starts inside
     * one. The connection's lock is taken before the savepoint and held until its RELEASE or
     * ROLLBACK (commit or Dispose): another thread's statement then waits for the lock, never for
     * the database while holding the lock this transaction's next statement needs.
     */
    public SavepointTransaction(SqliteDatabase sqliteDatabase, DatabaseSession databaseSession) {
        this.parent = databaseSession;
        this.connection = sqliteDatabase;
        sqliteDatabase.connectionLock.lock();
        if (sqliteDatabase.Execute("SAVEPOINT save")) {
            return;
        }
        sqliteDatabase.connectionLock.unlock();
        throw new otException(String.format("Could not begin transaction: %1$s", this.connection.getErrorMessage()));
    }

    @Override
    public final void Dispose(boolean z) {
        // Uncommitted work is rolled back. The connection is left open either way: it is lent
        // (the data context's database, shared by every handle it lends and by any enclosing
        // savepoint), and its owner closes it when the last handle comes back.
        if (!this.committed && this.connection != null) {
            this.connection.Execute("ROLLBACK TO save; RELEASE SAVEPOINT save");
            this.connection.connectionLock.unlock();
        }
        // The parent session is disposed whether or not the transaction was committed.
        if (this.parent != null) {
            this.parent.Dispose();
        }
        this.parent = null;
        this.connection = null;
    }

    public final void commit() {
        // Commit is allowed only once; a failed release leaves committed false, so disposal still
        // rolls back.
        if (this.committed) {
            throw new otException("Can't commit a transaction a second time!!");
        }
        if (this.connection.Execute("RELEASE SAVEPOINT save")) {
            this.committed = true;
            this.connection.connectionLock.unlock();
            return;
        }
        throw new otException("Could not release transaction");
    }

    public final void Commit() {
        commit();
    }
}

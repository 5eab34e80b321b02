/*
 * Listener with one hook before and one after a database handle change.
 */
package unnamed;

public interface SyncClientDatabaseListener {
    void SyncClientDatabaseHandleWillChange();
    void SyncClientDatabaseHandleChanged();
}

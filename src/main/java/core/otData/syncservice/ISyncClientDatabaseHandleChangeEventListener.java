/*
 * Listener with two no-argument callbacks around a handle change.
 */
package core.otData.syncservice;

public interface ISyncClientDatabaseHandleChangeEventListener {
	public void SyncClientDatabaseHandleChanged();
	public void SyncClientDatabaseHandleWillChange();
}

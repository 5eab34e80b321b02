/*
 * Single-method callback taking a flag that selects synchronous handling.
 */
package core.otData.syncservice;

public interface IManagedDataDirtyListenerDelegate {
	public void	ManagedDataNeedsSync(boolean synchronously);
}

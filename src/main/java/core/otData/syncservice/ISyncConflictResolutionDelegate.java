/*
 * Single-method callback choosing between an incoming and a local sync row.
 */
package core.otData.syncservice;

public interface ISyncConflictResolutionDelegate {
	public boolean shouldAcceptIncomingItemOverLocalItem(otSyncRow incomingItem, otSyncRow localItem);
}

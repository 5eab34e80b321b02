/*
 * Declares the calls a sync client makes on a server: a bracketed update request that hands out
 * items one at a time, status and sequence-number queries, schema or migration lookup by table and
 * version, per-row sync, device-lock release and last-error reporting.
 */
package core.otData.syncservice;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public interface IGenericSyncServer  {
	public boolean		beginUpdateRequest(long numberOfSyncItems);
	public otObject		updateGetNextItem();
	public boolean		endUpdateRequest();
	public long			getMasterSequenceNumber();
	public long			getNumUpdatesAvailable();
	public int			getServerProtocolVersion();
	public boolean		queryServerForStatus(long sequenceNumber, boolean doingPartialStatusUpdate);
	public int			getServerStatusMessage();
	public otArray<otObject>	getTableSchemaAndOrMigrations(otString tableName, int versionNumber);
	/**
	 * No method declares a checked exception, so failures are read here and reset with
	 * clearLastError.
	 */
	public int			getLastError();
	public void			clearLastError();
	public otObject		syncItem(otSyncRow syncItem, boolean siblingsFollow);
	public boolean		ReleaseDeviceLock();
	public void			ClearLastCachedMasterSequenceNumber();
	public otString		getCustomerId();
	public otString		GetManagedDataSetName();
}

/*
 * Contract for recording a sync event for an ID, with a user-sync flag and detail text.
 */
package core.otFoundation.logging;

import unnamed.LibraryItem;

public interface IStatusLogger extends LibraryItem
{
	public boolean LogSyncEvent(long aUPIID, boolean aPreventUserSync, String aInfo);
}

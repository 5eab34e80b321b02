/*
 * Callbacks before and after a persistent store moves, the second receiving the new path.
 */
package core.otData.managedData;

import core.otFoundation.util.otString;

public interface IPersistentStoreListener {
	public boolean PrepareForPersistentStoreRelocation();
	public boolean PersistentStoreWasRelocated(otString PathToNewLocation);
}

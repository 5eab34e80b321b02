/*
 * Told by an otManagedMutableArray when its contents change or when an indexed item is added to it
 * or removed, with the array passed along.
 */
package core.otData.managedData.util;

public interface IManagedArrayContainer {
	public void ManagedArrayContentsChanged(otManagedMutableArray objectThatChanged);
	public void ManagedIterableObjectAddedToArray(IManagedIterableData pObject, otManagedMutableArray pDataStore);
	public void ManagedIterableObjectRemovedFromArray(IManagedIterableData pObject, otManagedMutableArray pDataStore);
}

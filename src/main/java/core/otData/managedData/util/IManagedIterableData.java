/*
 * Items that keep their own position in a managed array as an int index that can be read and set.
 */
package core.otData.managedData.util;

public interface IManagedIterableData {
	public int GetIndex();
	public void SetIndex(int pos);
}

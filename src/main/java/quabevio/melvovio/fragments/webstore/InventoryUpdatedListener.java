/*
 * Single-method callback registered with an InventoryHolder to hear of inventory updates.
 */
package quabevio.melvovio.fragments.webstore;

public interface InventoryUpdatedListener {
	public void onInventoryUpdated();
}

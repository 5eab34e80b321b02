/*
 * Supplies purchased SKU strings and lets InventoryUpdatedListener objects subscribe to and
 * unsubscribe from inventory updates.
 */
package quabevio.melvovio.fragments.webstore;

import java.util.List;

public interface InventoryHolder {
	public List<String> getAllPurchasedSkus();
	public void addListener(InventoryUpdatedListener iul);
	public void removeListener(InventoryUpdatedListener iul);
}

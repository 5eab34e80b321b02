/*
 * Callback interface that receives a store update task for updatable products, plus their total
 * progress.
 */
package core.otBook.library.store;

import core.otFoundation.types.otInt64;

public interface IStoreUpdateListener
{
    public void UpdateableProductsUpdate(otStoreUpdateTask task);
    public void UpdateableProductsProgressUpdate(otInt64 TotalProgress);

}

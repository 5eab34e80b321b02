package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.store.util.StoreUtils
import core.otBook.library.otLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Gets the Upsells that are relevant to the given [otBookSetId]
 *
 * @param [otBookSetId] The [Long] id of the Collection product
 *
 * @param [callback] Receives a [Set] of [Long] ids of available Products
 */
fun UpsellsManager.getValidUpsellsForBookSet(otBookSetId: Long, callback: (Set<Long>) -> Unit) {
    // The callback runs on an IO thread, not on the caller's thread.
    CoroutineScope(Dispatchers.IO).launch {
        val validUpsells = mutableSetOf<Long>()
        val component = StoreUtils.requestProductInformationBatchRequest(otLibrary.getInstance().getMissingComponentIds(otBookSetId).toList())
        component!!.forEach {
            // Comparing with true makes a null availability count as unavailable.
            if (it.isAvailable == true) {
                validUpsells.add(it.productId)
            }
        }
        callback.invoke(validUpsells)
    }
}

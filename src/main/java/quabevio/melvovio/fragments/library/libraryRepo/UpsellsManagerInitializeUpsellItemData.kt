package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context
import core.otBook.library.otLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.KeyedStore
import unnamed.ProductComponentList

/**
 * Initializes the StateFlow values within [UpsellItemData] from storage.
 *
 * @param context [Context] used to read the stored upsell items
 */
fun UpsellsManager.initializeUpsellItemData(context: Context) {
    // The map below is published to _allUpsellItemData only after every book set has been
    // processed.
    CoroutineScope(Dispatchers.IO).launch {
        // Get map of initialized GSON Items
        var dismissedUpsells = mutableMapOf<Long, UpsellItemData>()
        // Stored entries, keyed by otBookSetId, seed the map so that saved dismissal data is kept
        // for known sets.
        LibraryPreferences.LIBRARY_BOOK_SET_UPSELL_ITEMS.getUpsellItemsData(context).forEach { gsonData ->
            dismissedUpsells[gsonData.otBookSetId] = UpsellItemData.createFromGSONData(gsonData)
        }

        val library = otLibrary.getInstance()
        val collectionMap = library.getCollectionMap()
        KeyedStore(ProductComponentList::class.java).apply {
            for (otBookSetId in collectionMap.keySet()) {
                // Only add them if they aren't Hidden
                val document = library.getDocument(otBookSetId as Long)
                // Missing or hidden documents are skipped and get no new upsell entry.
                if (document != null && !document.isHidden) {
                    putValue(otBookSetId, collectionMap.getValue(otBookSetId))
                }
            }
        }.forEach { key ->
            val otBookSetId = key as Long
            (otLibrary.getInstance().getCollectionMap().getValue(otBookSetId) as? ProductComponentList)?.let { eachCollection ->
                // Check that it's specifically a Collection
                when (eachCollection.orderIndex) {
                    // Only orderIndex 1 or 2 gets upsell data; all other values are passed over.
                    1,
                    2 -> {
                        // If the BookSetId doesn't exist, make a new one with empty values
                        val upsellItemData = dismissedUpsells[otBookSetId] ?: UpsellItemData(
                            otBookSetId,
                            MutableStateFlow(emptySet()),
                            MutableStateFlow(emptySet()),
                            MutableStateFlow(emptySet()),
                            MutableStateFlow(emptySet())
                        )

                        // This callback runs later on its own coroutine, so allUpsells may be
                        // filled only after the map has been published.
                        getValidUpsellsForBookSet(otBookSetId) { validUpsells ->
                            upsellItemData.allUpsells.value = validUpsells
                        }
                        dismissedUpsells[otBookSetId] = upsellItemData
                    }
                    else -> {}
                }
            }
        }

        // Entries loaded from storage stay in the map even when their book set was skipped above.
        _allUpsellItemData.value = dismissedUpsells
    }
}

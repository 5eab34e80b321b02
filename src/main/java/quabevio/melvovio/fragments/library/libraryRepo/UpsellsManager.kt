package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Upsell data of every book set, keyed by book set id (filled by initializeUpsellItemData), and
 * the places where the user has seen them. Each "seen" change is saved to the library
 * preferences.
 */
object UpsellsManager {

    internal val _allUpsellItemData: MutableStateFlow<Map<Long, UpsellItemData>> = MutableStateFlow(mapOf())
    val allUpsellItemData: StateFlow<Map<Long, UpsellItemData>> = _allUpsellItemData.asStateFlow()

    /**
     * The book set's Upgrades tab was shown: all its upsells count as seen there.
     */
    fun upgradesTabUpsellsSeen(context: Context, bookSetProductId: Long) {
        _allUpsellItemData.value[bookSetProductId]?.let { upsellItemData ->
            upsellItemData.upgradeTabUpsellsSeen.value = upsellItemData.allUpsells.value
            saveUpsellItemData(context)
        }
    }

    /**
     * The notifications screen was left: the badges of all book sets count as seen.
     */
    fun notificationItemsBadgesSeen(context: Context) {
        _allUpsellItemData.value.values.forEach { upsellItemData ->
            upsellItemData.notificationItemBadgeUpsellsSeen.value = upsellItemData.allUpsells.value
        }
        saveUpsellItemData(context)
    }

    /**
     * The book set's notification item was opened or dismissed: its upsells no longer show an
     * item.
     */
    fun notificationItemSeenOrDeleted(context: Context, bookSetProductId: Long) {
        _allUpsellItemData.value[bookSetProductId]?.let { upsellItemData ->
            upsellItemData.notificationItemVisibleUpsellsSeen.value = upsellItemData.allUpsells.value
            saveUpsellItemData(context)
        }
    }

    private fun saveUpsellItemData(context: Context) {
        LibraryPreferences.LIBRARY_BOOK_SET_UPSELL_ITEMS.setUpsellItems(
            context,
            _allUpsellItemData.value.values.map { it.toGSONData() }
        )
    }
}

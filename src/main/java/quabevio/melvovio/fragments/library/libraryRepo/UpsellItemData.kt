package quabevio.melvovio.fragments.library.libraryRepo

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The upsell product ids of one book set ([allUpsells]) and those the user has seen on the
 * book set's Upgrades tab, as a badge in the notifications, and as an item in the notifications.
 * An upsell not in a "seen" set is new for that place.
 */
class UpsellItemData(
    val otBookSetId: Long,
    val allUpsells: MutableStateFlow<Set<Long>>,
    val upgradeTabUpsellsSeen: MutableStateFlow<Set<Long>>,
    val notificationItemBadgeUpsellsSeen: MutableStateFlow<Set<Long>>,
    val notificationItemVisibleUpsellsSeen: MutableStateFlow<Set<Long>>
) {
    /**
     * The book set the upsold volumes belong to.
     */
    val volumeProductId: Long
        get() = otBookSetId

    fun toGSONData(): UpsellItemDataGSON {
        return UpsellItemDataGSON(
            otBookSetId,
            allUpsells.value,
            upgradeTabUpsellsSeen.value,
            notificationItemBadgeUpsellsSeen.value,
            notificationItemVisibleUpsellsSeen.value
        )
    }

    companion object {
        fun createFromGSONData(gsonData: UpsellItemDataGSON): UpsellItemData {
            return UpsellItemData(
                gsonData.otBookSetId,
                MutableStateFlow(gsonData.allUpsells),
                MutableStateFlow(gsonData.upgradeTabUpsellsSeen),
                MutableStateFlow(gsonData.notificationItemBadgeUpsellsSeen),
                MutableStateFlow(gsonData.notificationItemVisibleUpsellsSeen)
            )
        }
    }
}

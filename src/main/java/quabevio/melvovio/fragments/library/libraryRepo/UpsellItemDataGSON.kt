package quabevio.melvovio.fragments.library.libraryRepo

/**
 * Stored form of [UpsellItemData] (Gson, in the library preferences): the upsell product ids of one
 * book set and which of them the user has already seen in each place they are shown.
 */
data class UpsellItemDataGSON(
    val otBookSetId: Long,
    var allUpsells: Set<Long>,
    var upgradeTabUpsellsSeen: Set<Long>,
    var notificationItemBadgeUpsellsSeen: Set<Long>,
    var notificationItemVisibleUpsellsSeen: Set<Long>
)

/*
 * Draws the library notifications list as one lazy column, in a fixed order: the wishlist item,
 * the updates block, each download row, then one row for each upsell entry that still has unseen
 * upsells. The constructor holds every data source, and invoke reads them all on each composition.
 * A divider goes before a row only when some other row already sits above it.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.store.data.WishListData
import quabevio.melvovio.store.stateModels.StoreWishListStateModel

/********************************************************************************
 * NotificationsScreenContent contains the LazyColumn call and builds each of
 * the LazyColumn items based on the data passed in.
 *******************************************************************************/
@Suppress("LongParameterList")
internal class NotificationsScreenContent(
    private val wishListItem: WishListData?,
    private val updatesItems: List<ILibraryItem>,
    private val downloadItems: List<@Composable () -> Unit>,
    private val upsellNotificationItems: Map<Long, UpsellItemData>,
    private val wishListStateModel: StoreWishListStateModel,
    private val libraryViewModel: LibraryViewModel,
    private val libraryNavController: NavHostController
) {

    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(scaffoldPadding)
                .padding(vertical = 16.dp)
        ) {
            // When all four sources are empty, one blank item is emitted, so the list holds a
            // single item that shows nothing.
            if (wishListItem == null && updatesItems.isEmpty() && downloadItems.isEmpty() && upsellNotificationItems.isEmpty()) {
                item {
                    // No notifications
                }
            }
            if (wishListItem != null) {
                item { NotificationsWishlistItemContent(wishListItem, wishListStateModel, libraryViewModel)(this) }
            }
            if (updatesItems.isNotEmpty()) {
                item { NotificationsUpdatesContent(wishListItem, updatesItems, libraryViewModel, libraryNavController)(this) }
            }
            // The first download row has no divider only when neither the wishlist nor the updates
            // block is shown. For example, with updates present, download row 0 gets a divider.
            itemsIndexed(downloadItems) { index, downloadItem ->
                if (index != 0 || wishListItem != null || updatesItems.isNotEmpty()) {
                    OTHorizontalDivider(
                        Modifier.absolutePadding(left = 16.dp, top = 8.dp, bottom = 8.dp)
                    )
                }
                downloadItem()
            }

            // Upsell rows follow the map's value order. The map's Long keys are not used, and rows
            // are keyed by otBookSetId instead.
            val mapValuesList = upsellNotificationItems.values.toList()
            itemsIndexed(
                mapValuesList,
                key = { index, upsellItem -> upsellItemKey(index, upsellItem) }
            ) { index, upsellItem ->
                val allUpsells = upsellItem.allUpsells.collectAsState().value
                // Removing the seen upsells from the full list leaves the unseen ones. Both flows
                // are collected as state, so the row appears or disappears whenever either flow
                // changes.
                val visibleUpsellsSeen = upsellItem.notificationItemVisibleUpsellsSeen.collectAsState().value
                // Upsells that have not been seen yet
                val allSeen = allUpsells - visibleUpsellsSeen

                if (allSeen.isNotEmpty()) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A divider is drawn unless this is upsell index 0 and no wishlist, update
                        // or download row exists. The index also counts entries that drew nothing,
                        // so if entry 0 is hidden, entry 1 still gets a divider.
                        if (index == 0 && (wishListItem != null || updatesItems.isNotEmpty() || downloadItems.isNotEmpty()) || index != 0) {
                            OTHorizontalDivider(
                                Modifier.absolutePadding(left = 16.dp, top = 8.dp, bottom = 8.dp)
                            )
                        }
                        // Each handler is rebuilt only when one of its remember keys changes.
                        val openAction = remember(upsellItem, libraryViewModel, libraryNavController) {
                            UpsellItemClickHandler(upsellItem, libraryViewModel, libraryNavController)
                        }
                        val dismissAction = remember(libraryViewModel, upsellItem) {
                            UpsellItemDismissHandler(libraryViewModel, upsellItem)
                        }
                        UpsellItemNotification(
                            upsellItem,
                            openAction,
                            dismissAction
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The index is ignored. LazyColumn needs unique keys, so every upsell entry needs a
         * distinct otBookSetId.
         */
        private fun upsellItemKey(index: Int, upsellItem: UpsellItemData) = upsellItem.otBookSetId
    }
}

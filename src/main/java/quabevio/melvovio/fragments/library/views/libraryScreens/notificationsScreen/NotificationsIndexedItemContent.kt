/*
 * Renders one indexed row of the notifications list by casting the entry at that index to a
 * composable lambda and drawing it inside a column. A divider is drawn above the row whenever
 * anything sits above it. The wishlist item and the updates list are held only to make that
 * divider decision for the first row.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.store.data.WishListData

class NotificationsIndexedItemContent(
    private val items: List<Any?>,
    private val wishListItem: WishListData?,
    private val updatesItems: List<ILibraryItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a no-argument composable lambda, because the cast is
        // unchecked.
        val item = items[index] as (@Composable () -> Unit)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This reduces to index != 0 || wishListItem != null || updatesItems.isNotEmpty(). For
            // example, index 0 with no wishlist and no updates gets no divider, while index 0
            // after a wishlist row, or any index of 1 or more, gets one.
            if (index != 0 || (index == 0 && (wishListItem != null || updatesItems.isNotEmpty())))
                OTHorizontalDivider(
                    modifier = Modifier
                        .absolutePadding(left = 16.dp, top = 8.dp, bottom = 8.dp)
                )
            item.invoke()
        }
    }
}

/*
 * Draws the updates row of the notifications list. It draws a divider when a wishlist row sits
 * above it, then an UpdatesItem whose visibility follows the view model's updatesBadged state and
 * whose tap opens the updates screen. The badge state is collected during composition, so a change
 * in updatesBadged recomposes this row with the new value. The scope parameter is not read.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.store.data.WishListData

import androidx.navigation.NavHostController

class NotificationsUpdatesContent(
    private val wishListItem: WishListData?,
    private val updatesItems: List<ILibraryItem>,
    private val libraryViewModel: LibraryViewModel,
    private val libraryNavController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Without a wishlist item, this row is the first in the list, so no divider is drawn
            // above it.
            if (wishListItem != null)
                OTHorizontalDivider(
                    modifier = Modifier
                        .absolutePadding(left = 16.dp, top = 8.dp, bottom = 8.dp)
                )
            // collectAsState subscribes inside composition, and each recomposition reads the
            // latest value, so isVisible is false whenever updatesBadged holds false.
            val hasUpdatesBadge = libraryViewModel.updatesBadged.collectAsState()
            UpdatesItem(
                libraryItemUpdates = updatesItems,
                isVisible = hasUpdatesBadge.value
            ) {
                // The tap handler only navigates; it does not clear the badge itself.
                libraryNavController.navigate(route = LibraryScreenRoutes.UpdatesScreen.route)
            }
        }
    }
}

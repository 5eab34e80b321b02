/*
 * Fills the dropdown menu for one product. A details entry is always shown. An add or remove entry
 * follows it unless the product's id is locked in, and whether the id is a key of the chosen map
 * decides between add and remove. Every entry runs its callback through runThenCloseMenu, so the
 * menu hides after each click.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.RemoveCircleOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.ProductListItem

@Composable
internal fun ColumnScope.VolumeProductDropdownContent(
    iProduct: ProductListItem,
    onProductClicked: () -> Unit,
    showDropdownMenu: MutableState<Boolean>,
    volumesChosen: Map<Long, ILibraryProduct>,
    volumesLockedIn: Set<Long>,
    onToggleVolumeChosen: () -> Unit,
) {
    CommonDropDownMenuItem(
        stringResource(R.string.view_details),
        Icons.Outlined.Info,
        onClick = { runThenCloseMenu(showDropdownMenu, onProductClicked) },
    )
    // Locked-in products keep only the details entry, so their selection cannot be toggled from
    // this menu.
    if (volumesLockedIn.contains(iProduct.productId)) return
    // Membership is checked by productId only; for example, with a chosen map holding key 42,
    // product 42 shows the remove entry.
    val isSelected = volumesChosen.containsKey(iProduct.productId)
    val label =
        if (isSelected) {
            stringResource(R.string.subscription_remove)
        } else {
            stringResource(R.string.subscription_add)
        }
    val icon =
        if (isSelected) Icons.Default.RemoveCircleOutline else Icons.Default.Add
    CommonDropDownMenuItem(label, icon, onClick = { runThenCloseMenu(showDropdownMenu, onToggleVolumeChosen) })
}

// Runs the action, then hides the dropdown menu.
private fun runThenCloseMenu(menu: MutableState<Boolean>, action: () -> Unit) {
    // The action runs first, so the menu state is set to false only after the action returns.
    action()
    menu.value = false
}

/*
 * Draws the highlights drawer entry by handing a fixed icon, a localized label, a chevron and the
 * HIGHLIGHTS tag, plus the caller's sub-list and callbacks, to BasicDrawerItemListed.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListed
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Keeps no state of its own, so loading more sub-items and navigating stay with the caller.
 */
@Composable
fun HighlightsItem(
    onHighlightsClicked: () -> Unit,
    lastSelectedDrawerList: DrawerItemsEnum,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (coordinates: LayoutCoordinates) -> Unit
) {
    // Arguments are positional, so their order must match BasicDrawerItemListed; the flag is true
    // only when HIGHLIGHTS was last selected, and false if HISTORY was.
    BasicDrawerItemListed(
        QuabeVioTheme.icons.otHighlightsIcon,
        stringResource(R.string.highlights),
        QuabeVioTheme.icons.otChevronRight,
        onHighlightsClicked,
        DrawerItemsEnum.HIGHLIGHTS,
        lastSelectedDrawerList == DrawerItemsEnum.HIGHLIGHTS,
        subList,
        loadMoreSubListItems,
        navToSubItem,
        onSubListGloballyPositioned
    )
}

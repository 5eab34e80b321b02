/*
 * Builds the drawer row for book ribbons by filling the shared listed-drawer component with the
 * ribbon icon, title and right chevron. The caller owns the selection state and passes it in, and
 * each callback is handed through unchanged.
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

@Composable
fun RibbonItem(
    onRibbonClicked: () -> Unit,
    lastSelectedDrawerList: DrawerItemsEnum,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (LayoutCoordinates) -> Unit,
) {
    // The sub-list shows only while the last selected drawer list is RIBBON, the same value passed
    // as drawerType. Selecting any other list hides it here.
    BasicDrawerItemListed(
        iconId = QuabeVioTheme.icons.otRibbonIcon,
        drawerTitleText = stringResource(R.string.ann_type_name_book_ribbons),
        arrowDrawableId = QuabeVioTheme.icons.otChevronRight,
        onDrawerItemClicked = onRibbonClicked,
        drawerType = DrawerItemsEnum.RIBBON,
        subListVisibilityEnabled = lastSelectedDrawerList == DrawerItemsEnum.RIBBON,
        subList = subList,
        loadMoreSubListItems = loadMoreSubListItems,
        navToSubItem = navToSubItem,
        onSubListGloballyPositioned = onSubListGloballyPositioned
    )
}

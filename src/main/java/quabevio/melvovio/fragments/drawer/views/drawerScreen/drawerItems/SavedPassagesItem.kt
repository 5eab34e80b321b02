/*
 * Builds the drawer row for saved passages on the same shared listed-drawer component as the other
 * listed rows. Its selection key is BOOKMARKS, not a value named after saved passages.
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
fun SavedPassagesItem(
    onSavedPassagesClicked: () -> Unit,
    lastSelectedDrawerList: DrawerItemsEnum,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (LayoutCoordinates) -> Unit,
) {
    // Both drawerType and the visibility check use BOOKMARKS. The caller must therefore set
    // lastSelectedDrawerList to BOOKMARKS to open this sub-list, and a different value keeps it
    // collapsed.
    BasicDrawerItemListed(
        iconId = QuabeVioTheme.icons.otSavedPassagesIcon,
        drawerTitleText = stringResource(R.string.annotations_saved_passages),
        arrowDrawableId = QuabeVioTheme.icons.otChevronRight,
        onDrawerItemClicked = onSavedPassagesClicked,
        drawerType = DrawerItemsEnum.BOOKMARKS,
        subListVisibilityEnabled = lastSelectedDrawerList == DrawerItemsEnum.BOOKMARKS,
        subList = subList,
        loadMoreSubListItems = loadMoreSubListItems,
        navToSubItem = navToSubItem,
        onSubListGloballyPositioned = onSubListGloballyPositioned
    )
}

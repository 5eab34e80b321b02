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
 * A Composable function that renders a drawer item representing the tags.
 * This item displays an icon and title, and includes a list of sub-items.
 *
 * @param onTagsClicked Callback invoked when the main tags item is clicked.
 * @param lastSelectedDrawerList The currently selected drawer item category, used to determine if this item is selected.
 * @param subList The list of sub-items to display under this main item.
 * @param loadMoreSubListItems Callback invoked when more sub-items need to be loaded.
 * @param navToSubItem Callback invoked when a specific sub-item is clicked, passing the sub-item and the main drawer item category.
 * @param onSubListGloballyPositioned Callback invoked when the sub-list's layout coordinates are determined.
 */
@Composable
fun TagsItem(
    onTagsClicked: () -> Unit,
    lastSelectedDrawerList: DrawerItemsEnum,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (LayoutCoordinates) -> Unit
) {
    // Uses the common listed drawer item composable, providing the OT tags icon and a "Tags" title.
    BasicDrawerItemListed(
        iconId = QuabeVioTheme.icons.otTagsIcon,
        drawerTitleText = stringResource(id = R.string.tags),
        arrowDrawableId = QuabeVioTheme.icons.otChevronRight,
        onDrawerItemClicked = onTagsClicked,
        drawerType = DrawerItemsEnum.TAGS, // Identifies this as the Tags drawer item
        subListVisibilityEnabled = lastSelectedDrawerList == DrawerItemsEnum.TAGS, // Highlights if Tags is the current category
        subList = subList,
        loadMoreSubListItems = loadMoreSubListItems,
        navToSubItem = navToSubItem,
        onSubListGloballyPositioned = onSubListGloballyPositioned // Forwards layout coordinates of the sub-list
    )
}

/*
 * Composes the notes entry from the shared drawer row and passes the caller's sub-list, paging and
 * navigation callbacks through unchanged.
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
 * The drawer's Notes entry with its sub list of notes; holds no state.
 */
@Composable
fun NotesItem(
    onNotesClicked: () -> Unit,
    lastSelectedDrawerList: DrawerItemsEnum,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (coordinates: LayoutCoordinates) -> Unit
) {
    // The row counts as selected only while the last selected drawer list is NOTES; for any other
    // value, such as HISTORY or UNKNOWN, the same subList is still passed but flagged not
    // selected.
    BasicDrawerItemListed(
        QuabeVioTheme.icons.otNotesTab,
        stringResource(R.string.notes),
        QuabeVioTheme.icons.otChevronRight,
        onNotesClicked,
        DrawerItemsEnum.NOTES,
        lastSelectedDrawerList == DrawerItemsEnum.NOTES,
        subList,
        loadMoreSubListItems,
        navToSubItem,
        onSubListGloballyPositioned
    )
}

package quabevio.melvovio.fragments.drawer.views.common

import androidx.compose.runtime.MutableState

import quabevio.melvovio.fragments.drawer.models.DrawerSubItem

/**
 * A tap on a drawer sub-list entry: when its document is not downloaded, the entry is kept for the
 * download dialog (which then shows) and nothing opens; otherwise the tap goes on.
 */
fun onSubListItemTapped(
    item: DrawerSubItem,
    downloadDialogItem: MutableState<DrawerSubItem?>,
    onClick: () -> Unit
) {
    if (item.isAssociatedDocumentDownloaded().not()) {
        downloadDialogItem.value = item
    } else {
        onClick()
    }
}

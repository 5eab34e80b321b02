/*
 * Edit and Delete entries for a highlighter item's dropdown, emitted into a column; they share the
 * menu's visibility flag and the delete confirmation flag with the caller, and each click closes
 * the menu.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem

class HighlighterItemDropdownMenuItems(
    private val onEditHighlighter: () -> Unit,
    private val showDropdownMenu: MutableState<Boolean>,
    private val showConfirmDeleteDialog: MutableState<Boolean>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        CommonDropDownMenuItem(
            stringResource(R.string.edit)
        ) {
            // Edit runs the callback first and then closes the menu.
            onEditHighlighter()
            showDropdownMenu.value = false
        }
        CommonDropDownMenuItem(stringResource(R.string.delete)) {
            // Delete removes nothing itself: it closes the menu and raises the same flag that the
            // delete dialog's OK button clears.
            showDropdownMenu.value = false
            showConfirmDeleteDialog.value = true
        }

    }
}

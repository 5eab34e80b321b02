/*
 * Edit and delete entries for a highlighter menu, emitted into a column; edit goes straight to its
 * callback, while delete only raises the shared confirmation flag.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem

class HighlighterItemWithCheckmarkDropdownMenuItems(
    private val editHighlighter: () -> Unit,
    private val showConfirmDeleteDialog: MutableState<Boolean>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Neither entry closes the menu here, unlike HighlighterItemDropdownMenuItems, which is
        // given a menu flag to clear.
        CommonDropDownMenuItem(
            itemName = stringResource(id = R.string.edit_highlighter),
            onClick = editHighlighter
        )
        CommonDropDownMenuItem(
            itemName = stringResource(id = R.string.delete_highlighter),
            onClick = {showConfirmDeleteDialog.value = true}
        )
    }

}

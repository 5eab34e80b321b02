/*
 * Shows an uppercase delete button in the destructive colour. A click runs the supplied delete
 * callback and then hides the dialog through the shared flag.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

internal class SearchRangeDeleteFilterButton(
    private val onDeleteFilter: () -> Unit,
    private val deleteDialog: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        OTTextOnlyButton(
            text = stringResource(R.string.delete).uppercase(),
            color = QuabeVioTheme.colors.otDestructiveColor,
            onClick = {
                confirmDeleteFilter(deleteDialog, onDeleteFilter)
            },
        )
    }

    companion object {
        fun confirmDeleteFilter(deleteDialog: MutableState<Boolean>, onDeleteFilter: () -> Unit) {
            // The callback runs before the flag is cleared, so if it throws, the dialog stays
            // open.
            onDeleteFilter()
            deleteDialog.value = false
        }
    }
}

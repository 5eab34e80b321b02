/*
 * Shows an uppercase cancel button that closes the delete dialog by setting the shared flag to
 * false, without running any delete action.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

internal class SearchRangeCancelDeleteButton(private val deleteDialog: MutableState<Boolean>) {
    @Composable
    fun RowScope.Content() {
        OTTextOnlyButton(
            text = stringResource(R.string.cancel).uppercase(),
            color = QuabeVioTheme.colors.otSecondaryForeground,
            onClick = {
                dismissDeleteDialog(deleteDialog)
            },
        )
    }

    companion object {
        /**
         * The dialog's visibility belongs to whoever created this MutableState; writing false here
         * makes every composable that reads it recompose with the dialog hidden.
         */
        fun dismissDeleteDialog(deleteDialog: MutableState<Boolean>) {
            deleteDialog.value = false
        }
    }
}

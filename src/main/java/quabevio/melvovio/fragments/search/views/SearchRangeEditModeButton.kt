/*
 * Shows the edit-mode toggle for the custom filter list. Its label reads done while editing and
 * edit otherwise, and each click flips the shared flag.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import quabevio.melvovio.themes.QuabeVioTheme

internal class SearchRangeEditModeButton(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // With no custom filters the button is not drawn; the edit flag keeps its current value
        // and may still be true.
        if (rangeStateModel.customFilters.isEmpty()) {
            return
        }

        // inEditMode is read during composition, so each toggle recomposes the button with the
        // other label.
        val textId = if (inEditMode.value) {
            R.string.done
        } else {
            R.string.edit
        }

        OTTextOnlyButton(
            text = stringResource(textId).uppercase(),
            color = QuabeVioTheme.colors.otBrandPrimary,
            onClick = {
                toggleEditMode(inEditMode)
            },
            fontSize = 16.sp,
        )
    }

    companion object {
        fun toggleEditMode(inEditMode: MutableState<Boolean>) {
            // Each call inverts the flag: false becomes true, and true becomes false.
            inEditMode.value = !inEditMode.value
        }
    }
}

/*
 * OK button for a highlighter delete confirmation, placed inside a row; it shares a boolean state
 * with the code that shows the dialog, and clicking it sets that state to false.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

class HighlighterItemDeleteDialogOkButton(
    private val showConfirmDeleteDialog: MutableState<Boolean>
) {

    @Composable
    operator fun RowScope.invoke() {

        OTTextOnlyButton(
            text = stringResource(R.string.ok).uppercase(),
            onClick = {
                showConfirmDeleteDialog.value = false
            }, color = QuabeVioTheme.colors.otAccentColor
        )

    }
}

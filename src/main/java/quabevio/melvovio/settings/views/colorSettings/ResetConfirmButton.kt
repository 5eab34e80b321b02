/*
 * Destructive button of the color reset dialog: a click clears the shared dialog flag and reports
 * a confirmed reset to the caller.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Sets the flag to false before calling back with true, so the dialog is already marked hidden
 * when the reset runs.
 */
fun confirmColorReset(state: MutableState<Boolean>, onResetColors: (confirmed: Boolean) -> Unit) {
    state.value = false
    onResetColors(true)
}

@Composable
fun RowScope.ResetConfirmButton(
    showDialog: MutableState<Boolean>,
    onResetColors: (confirmed: Boolean) -> Unit,
) {

    // The click lambda is remembered with onResetColors as its key, so it is rebuilt only when
    // that callback changes.
    OTTextOnlyButton(
        text = stringResource(R.string.settings_reset_them),
        color = QuabeVioTheme.colors.otDestructiveColor,
        onClick = remember(onResetColors) { { confirmColorReset(showDialog, onResetColors) } },
        fontSize = 16.sp
    )
}

/*
 * Keep button of the color reset dialog: a click clears the shared dialog flag and tells the
 * caller the reset was declined.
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
 * Sets the flag to false before calling back with false, so the dialog closes and the colors are
 * left as they are.
 */
fun keepColorsAndDismiss(state: MutableState<Boolean>, onResetColors: (confirmed: Boolean) -> Unit) {
    state.value = false
    onResetColors(false)
}

@Composable
fun RowScope.ResetKeepButton(
    showDialog: MutableState<Boolean>,
    onResetColors: (confirmed: Boolean) -> Unit,
) {
    // The click lambda is remembered with onResetColors as its key, so it is rebuilt only when
    // that callback changes.
    OTTextOnlyButton(
        text = stringResource(R.string.settings_keep_them),
        color = QuabeVioTheme.colors.otActivePrimary,
        onClick = remember(onResetColors) { { keepColorsAndDismiss(showDialog, onResetColors) } },
        fontSize = 16.sp
    )
}

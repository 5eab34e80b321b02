/*
 * Renders an uppercase OK button that, when tapped, resets the shared no-edit-selection dialog
 * state to the pair (false, -1).
 */
package quabevio.melvovio.fragments.annotations.views.common

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

@SuppressLint("ComposableNaming")
@Composable
internal fun RowScope.ResetNoEditSelectionOkButton(
    noEditSelectedForDialog: MutableState<Pair<Boolean, Int>>
){
    OTTextOnlyButton(
        text = stringResource(R.string.ok).uppercase(),
        color = QuabeVioTheme.colors.otAccentColor,
        onClick = {
            resetNoEditSelection(noEditSelectedForDialog)
        },
        fontSize = 17.sp
    )
}

private fun resetNoEditSelection(noEditSelectedForDialog: MutableState<Pair<Boolean, Int>>) {
    // Both parts are replaced together with a new Pair because Pair is immutable. Assigning a new
    // value to the MutableState is what lets Compose readers of this state see the change.
    noEditSelectedForDialog.value = Pair(false, -1)
}

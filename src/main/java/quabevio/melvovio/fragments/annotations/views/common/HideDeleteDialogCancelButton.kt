/*
 * Renders the same uppercase, accent-coloured, 17sp cancel button as HideDeleteDialogButton, with
 * the same effect of setting the dialog flag to false, but it writes the state directly inside the
 * click lambda rather than through a helper.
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
internal fun RowScope.HideDeleteDialogCancelButton(
    showDeleteAnnotationsDialog: MutableState<Boolean>
){
    OTTextOnlyButton(
        text = stringResource(R.string.cancel).uppercase(),
        color = QuabeVioTheme.colors.otAccentColor,
        onClick = {
            showDeleteAnnotationsDialog.value = false
        },
        fontSize = 17.sp
    )
}

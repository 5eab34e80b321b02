/*
 * Renders an uppercase accent-coloured cancel button whose only effect is to set the caller's
 * dialog-visibility state to false, which any composable reading that state picks up on its next
 * recomposition.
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
internal fun RowScope.HideDeleteDialogButton(
    showDeleteAnnotationsDialog: MutableState<Boolean>
){
    OTTextOnlyButton(
        text = stringResource(R.string.cancel).uppercase(),
        color = QuabeVioTheme.colors.otAccentColor,
        onClick = {
            hideDeleteDialog(showDeleteAnnotationsDialog)
        },
        fontSize = 17.sp
    )
}

/**
 * Nothing is deleted here and the selection is not touched; only the shared flag is reset.
 */
private fun hideDeleteDialog(showDeleteAnnotationsDialog: MutableState<Boolean>) {
    showDeleteAnnotationsDialog.value = false
}

/*
 * Renders one text button, uppercased with the default locale and tinted with the theme's
 * destructive color, that closes a confirmation dialog by writing false into the MutableState its
 * owner passes in and also reads.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

class AnnotationItemDeleteButtonContent(
    private val showDeleteConfirmDialog: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        OTTextOnlyButton(

            stringResource(R.string.cancel).uppercase(Locale.getDefault()),
            color = QuabeVioTheme.colors.otDestructiveColor,
            onClick = remember { { hideDeleteConfirmDialog(showDeleteConfirmDialog) } }
        )
    }

    companion object {
        private fun hideDeleteConfirmDialog(showDeleteConfirmDialog: MutableState<Boolean>) {
            showDeleteConfirmDialog.value = false
        }
    }
}

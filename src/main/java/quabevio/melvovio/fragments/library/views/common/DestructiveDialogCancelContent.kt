/*
 * Supplies the cancel button of a destructive dialog as composable row content; clicking it only
 * passes false to setShowDialog, letting the caller's visibility state close the dialog.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.RowScope

import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

import androidx.compose.runtime.Composable

internal class DestructiveDialogCancelContent(
    private val cancelText: String,
    private val setShowDialog: (Boolean) -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        customAlertDialog: RowScope,
    )  {

            // The label is uppercased with the device's default locale, so its casing follows the
            // user's language rules.
            OTTextOnlyButton(
                text = cancelText.uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = { hideDialog(setShowDialog) }
            )

    }
    companion object {
        private fun hideDialog(setShowDialog: (Boolean) -> Unit) {
            setShowDialog(false)
        }
    }
}

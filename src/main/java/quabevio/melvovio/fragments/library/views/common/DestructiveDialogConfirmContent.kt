/*
 * Supplies the confirm button of a destructive dialog as composable row content, styled like the
 * cancel button; clicking it closes the dialog through setShowDialog and then runs onConfirm.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.RowScope

import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

import androidx.compose.runtime.Composable

internal class DestructiveDialogConfirmContent(
    private val confirmText: String,
    private val setShowDialog: (Boolean) -> Unit,
    private val onConfirm: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        customAlertDialog: RowScope,
    )  {

            OTTextOnlyButton(
                text = confirmText.uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = { dismissAndConfirm(onConfirm, setShowDialog) }
            )

    }
    companion object {
        private fun dismissAndConfirm(
            onConfirm: () -> Unit,
            setShowDialog: (Boolean) -> Unit
        ) {
            // The dialog is hidden before onConfirm runs, so the close request is made even if the
            // action throws.
            setShowDialog(false)
            onConfirm()
        }
    }
}

/*
 * Shows a Compose alert telling the user that access to the named document has ended, with
 * Subscribe and Not Now buttons. Not Now and the dialog's own dismissal both call onDismiss; only
 * Subscribe calls onSubscribe, and the caller decides what each does.
 */
@file:JvmName("EndowmentAccessEndedDialogKt")

package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLocale

import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun EndowmentAccessEndedDialog(
    documentTitle: String,
    onDismiss: () -> Unit,
    onSubscribe: () -> Unit,
) {
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = "Access Ended",
        text = "Subscribe to restore your access to $documentTitle",
        onConfirmButton = {
            OTTextOnlyButton(
                text = "Subscribe".uppercase(LocalLocale.current.platformLocale),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onSubscribe,
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                text = "Not Now".uppercase(LocalLocale.current.platformLocale),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onDismiss,
            )
        },
    )
}

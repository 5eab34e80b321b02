/*
 * Shows a dialog saying a resource is missing and offering to download it. The caller controls
 * whether it is visible and closes it through hideDialog. Cancel, a dismiss and the download
 * button all call hideDialog, and only the download button then calls onDownloadDocument.
 */
package quabevio.melvovio.fragments.drawer.views.common

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

@Composable
fun DownloadAssociatedDocumentDialog(
    resourceName: String?,
    onDownloadDocument: () -> Unit,
    hideDialog: () -> Unit,
) {

    // Tapping outside the dialog or pressing back goes through onDismissRequest and behaves like
    // Cancel, so it closes the dialog without downloading.
    AlertDialog(
        onDismissRequest = {
            hideDialog()
        },
        confirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.download).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    hideDialog()
                    onDownloadDocument()
                }
            )
        },
        dismissButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otDestructiveColor,
                onClick = {
                    hideDialog()
                }
            )
        },
        text = {
            Text(
                text = if (resourceName != null) {
                    // The localized text is used as a String.format pattern, with resourceName as
                    // its only argument.
                    stringResource(R.string.resource_missing_for_annotation).format(
                        resourceName
                    )
                } else {
                    // A null name falls back to a generic message, so the word null is never
                    // formatted into the text.
                    stringResource(R.string.resource_missing_for_annotation_unknown)
                },
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.roboto,
            )
        }
    )

}

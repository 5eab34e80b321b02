/*
 * Shows a storage error as an alert dialog over a full-screen surface in the theme's accent color,
 * with contact support as its only action; pressing it passes an email support navigation key to
 * onNavigate, which leaves the actual move to the caller.
 */
package quabevio.melvovio.fragments.help.views

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StorageErrorScreen(onNavigate: (NavKey) -> Unit) {
    // Filling the whole screen with the surface keeps the dialog on a solid accent background.
    Surface(
        modifier = Modifier.Companion.fillMaxSize(),
        color = QuabeVioTheme.colors.otAccentColor,
    ) {
        // The support click handler is remembered with onNavigate as its key, so it is rebuilt
        // only when the caller passes a new callback.
        CustomAlertDialog(
            // The dialog cannot be dismissed
            onDismiss = remember {
                {}
            },
            title = stringResource(R.string.storage_error),
            text = stringResource(R.string.storage_error_description),
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.drm_contact_support),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = remember(onNavigate) {
                        { onNavigate(HelpScreenNavKey.EmailSupportScreen(false, true)) }
                    },
                )
            }
        )
    }
}

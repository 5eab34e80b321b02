/*
 * Supplies an OK text button tinted with the theme's main foreground colour, whose click runs the
 * onBackPressed callback passed to the class.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.themes.QuabeVioTheme

// OK button shown in the dialog's button row; closes the screen

class SubscriptionVolumeOkButton(private val onBackPressed: () -> Unit) {

    /**
     * Content is a RowScope extension, so it can only be called inside a Row's content lambda.
     */
    @Composable
    fun RowScope.Content(){
        OTTextOnlyButton(
            text = stringResource(R.string.ok),
            color = QuabeVioTheme.colors.otMainForeground,
            onClick = onBackPressed
        )
    }
}

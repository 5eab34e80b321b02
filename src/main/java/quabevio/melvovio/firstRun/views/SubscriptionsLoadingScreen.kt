/*
 * Fills the whole screen with the theme's main background and places an accent-coloured spinner
 * inside it.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SubscriptionsLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otMainBackground),
        contentAlignment = Alignment.TopStart
    ) {
        // Called inside the Box so it takes the box scope; contentAlignment TopStart is the box's
        // default placement.
        LoadingSpinnerInBoxScope(
            color = QuabeVioTheme.colors.otAccentColor
        )

    }
}

/*
 * Bundles Compose colors for tutorial toasts, a blue accent with a transparent form, and a dim
 * background.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class TutorialColors(
    val otTutorialToastBackgroundColor: Color,
    val otTutorialToastForegroundColor: Color,
    val otTutorialToastSecondaryForegroundColor: Color,
    val otTutorialBlueColor: Color,
    val otTutorialBlueTransparentColor: Color,
    val otTutorialDimBgColor: Color,
)

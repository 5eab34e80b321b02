package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * The floating action button's secondary colour, plus the app logo gradient.
 */
data class ChromeColors(
    val otFABSecondaryButtonColor: Color,
    val otAppLogoGradientColors: List<Color>,
)

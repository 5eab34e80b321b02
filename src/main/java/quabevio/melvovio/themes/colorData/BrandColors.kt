package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * Brand and accent colours.
 */
data class BrandColors(
    val otForegroundForAccentBg: Color,
    val otAccentColor: Color,
    val otAccentColor66: Color,
    val otSecondaryAccentColor: Color,
    val otDestructiveColor: Color,
    val otAccessEndedBgColor: Color,
    val otIconSelected: Color,
    val otOppositeThemeAccentColor: Color,
    val otBadgeColor: Color,
    val otCancelColor: Color,
    val otTransparentButtonText: Color,
)

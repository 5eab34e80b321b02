/*
 * Groups five Compose colors for a bottom bar's icons, background and badge.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class ComposeBottomBarColors(
    val iconUnselectedColor: Color,
    val iconSelectedColor: Color,
    val backgroundColor: Color,
    val badgeColor: Color,
    val badgeTextColor: Color
)

/*
 * Groups five Compose colors for a navigation bar's icons, background and badge.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class StoreNavBarColors(
    val iconUnselectedColor: Color,
    val iconSelectedColor: Color,
    val backgroundColor: Color,
    val badgeColor: Color,
    val badgeTextColor: Color
)

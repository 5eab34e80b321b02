package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

/**
 * No defaults, so each theme must supply every color.
 */
data class ReadingPlanColors(
    val otRPSunRay: Color,
    val otRPSunRayShadow: Color,

    val otRPCompleteCircle: Color,
    val otRPProgress: Color,

    val otCompletedDayBg: Color,
    val otCompletedDayBorder: Color,
    val otDayBorder: Color,

    val otRPGiftBoxValue: Color,
)

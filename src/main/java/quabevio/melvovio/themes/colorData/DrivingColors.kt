/*
 * Pairs a driving surface background color with its pressed-state variant.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class DrivingColors(
    val otDrivingBgSurface: Color,
    val otDrivingBgSurfacePressed: Color,
)

/*
 * Holds one Compose color for each of three display modes.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class DisplaySettingsColors(val dayModeColor: Color, val nightModeColor: Color, val blackModeColor: Color)

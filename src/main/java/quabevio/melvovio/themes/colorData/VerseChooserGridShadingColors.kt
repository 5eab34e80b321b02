/*
 * Holds five Compose shading colors, one per numbered grid section, compared by value.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class VerseChooserGridShadingColors (
        val section1 : Color,
        val section2 : Color,
        val section3 : Color,
        val section4 : Color,
        val section5 : Color
)

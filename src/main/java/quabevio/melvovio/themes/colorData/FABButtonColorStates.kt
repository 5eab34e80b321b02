/*
 * Pairs a button's colors for its pressed and unpressed states.
 */
package quabevio.melvovio.themes.colorData

import androidx.compose.ui.graphics.Color

data class FABButtonColorStates(val notPressed: Color, val pressed: Color)

/*
 * Passes the color map, keyed by integer color id, and the chooser callback unchanged to
 * NotesColors.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.compose.runtime.Composable

import unnamed.ColorValue

@Composable
fun NotesColorsContent(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (colorId: Int) -> Unit,
) {
    NotesColors(
        colors = colors,
        onChooseColor = onChooseColor
    )
}

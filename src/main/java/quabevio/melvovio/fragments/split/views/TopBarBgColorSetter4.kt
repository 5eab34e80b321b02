/*
 * Wraps a Compose state so that calling invoke with a color stores that color.
 */
package quabevio.melvovio.fragments.split.views

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private class TopBarBgColorSetter4(
    private val topBarBgColor: MutableState<Color>
) : Function1<Color, Unit> {
    override fun invoke(color: Color) {
        // Readers of this state recompose.
        topBarBgColor.value = color
    }
}

/*
 * Computes how many toolbar icons fit: the box's max width less 20 dp, divided by each icon's
 * width; 400 dp with 40 gives 9.5, unrounded.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal fun setNumIconsAllowed(
    numIconsAllowed: MutableState<Float>,
    boxScope: BoxWithConstraintsScope,
    widthSizeForEachIcon: Float
) {
    numIconsAllowed.value = ((boxScope.maxWidth - 20.dp).value / widthSizeForEachIcon)
}

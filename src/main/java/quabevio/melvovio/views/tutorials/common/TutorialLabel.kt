/*
 * A layout modifier measures the bubble without minimum constraints, takes the whole available box
 * as its own size, and then places the bubble relative to labelOrigin. Because the layout modifier
 * comes first in the chain, the width cap, background and padding sit inside the measured
 * placeable, so the bubble is at most 280dp wide including its padding.
 */
package quabevio.melvovio.views.tutorials.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * The text bubble of a tutorial step, centred horizontally on labelOrigin (px, in the parent box)
 * and placed just above it when labelPlacedAbove, else just below. arrowDirection is the smaller
 * second line under the label (the tutorials show "step n of m" there); null shows none.
 */
@Composable
fun TutorialLabel(
    labelText: String,
    arrowDirection: String?,
    labelOrigin: Offset,
    labelPlacedAbove: Boolean,
) {
    Column(
        modifier = Modifier
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                // Filling the whole box makes the place coordinates the parent's own coordinates,
                // the same ones labelOrigin is given in.
                layout(constraints.maxWidth, constraints.maxHeight) {
                    val gap = 12.dp.roundToPx()
                    // Example: with origin x 500, a 300-wide bubble and maxWidth 1080, x is 350;
                    // an origin at 100 gives -50, which is clamped to 0. coerceAtLeast(0) keeps
                    // the range valid when the bubble is wider than the box.
                    val x = (labelOrigin.x - placeable.width / 2f).toInt()
                        .coerceIn(0, (constraints.maxWidth - placeable.width).coerceAtLeast(0))
                    // Placed above, the bubble's bottom edge ends 12dp above the origin.
                    val y = if (labelPlacedAbove) {
                        labelOrigin.y.toInt() - gap - placeable.height
                    } else {
                        labelOrigin.y.toInt() + gap
                    }
                    // Only the top is clamped; a bubble placed low can run past the bottom.
                    placeable.place(IntOffset(x, y.coerceAtLeast(0)))
                }
            }
            .widthIn(max = 280.dp)
            .background(MelvoVioCustomColors.OT_BLUE_3, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = labelText,
            color = MelvoVioCustomColors.OT_WHITE_1,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The smaller second line appears only when arrowDirection is given.
        if (arrowDirection != null) {
            Text(
                text = arrowDirection,
                color = MelvoVioCustomColors.OT_WHITE_1,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

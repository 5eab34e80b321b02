/*
 * Positions the playback-speed text above a slider so it follows the thumb horizontally. The
 * thumb's center is derived from the slider fraction, the available width and the thumb radius.
 * The label's measured width is written back into the shared `labelWidthPx` after layout, and the
 * next composition reads it to center and clamp the label.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

// Label: centered on the thumb position, clamped to stay fully within the control bounds

internal class SpeedSliderFollowLabelContent(
    private val density: Density,
    private val fraction: Float,
    private val speed: Float,
    private val thumbRadius: Dp,
    private val labelWidthPx: MutableIntState
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The thumb center can only travel the width minus one thumb diameter. For example, 300 px
        // with a 10 px radius gives 280 px.
        val travelPx = with(density) { (scope.maxWidth - thumbRadius * 2).toPx() }
        // With fraction 0.5 the center is 10 + 140 = 150 px. With fraction 1 it is 290 px.
        val thumbCenterPx = with(density) { thumbRadius.toPx() } + fraction * travelPx
        val totalWidthPx = with(density) { scope.maxWidth.toPx() }
        // The width comes from the previous layout pass, so the first pass uses whatever value the
        // state holds until `onGloballyPositioned` updates it.
        val halfLabelPx = labelWidthPx.intValue / 2f
        // Continuing the example with a 40 px label: 150 − 20 = 130 px stays put, while 290 − 20 =
        // 270 px clamps to 300 − 40 = 260 px.
        val clampedXPx = (thumbCenterPx - halfLabelPx).coerceIn(
            0f,
            (totalWidthPx - labelWidthPx.intValue).coerceAtLeast(0f)
        )
        val speedLabelX = with(density) { clampedXPx.toDp() }

        Text(
            text = formatPlaybackSpeed(speed),
            modifier = Modifier
                .offset(x = speedLabelX, y = 0.dp)
                .onGloballyPositioned { labelWidthPx.intValue = it.size.width },
            color = QuabeVioTheme.colors.otAccentColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

import quabevio.melvovio.fragments.library.models.LibraryScrubberData
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * A download's progress over a cover, drawn as DownloadOverlay draws it: while downloading, the
 * cover is dimmed and a wedge of sweepDegrees from 12 o'clock, diameterPx across, is cleared.
 */
fun drawDownloadOverlay(
    downloading: State<Boolean>,
    sweepDegrees: State<Float>,
    diameterPx: State<Int>,
    drawScope: DrawScope
) {
    if (!downloading.value) return
    with(drawScope) {
        val diameter = diameterPx.value.toFloat()
        drawRect(color = MelvoVioCustomColors.OT_BLACK_1_B3, size = size)
        drawArc(
            color = Color.Transparent,
            startAngle = -90f,
            sweepAngle = sweepDegrees.value,
            useCenter = true,
            topLeft = Offset(size.width / 2 - diameter / 2, size.height / 2 - diameter / 2),
            size = Size(diameter, diameter),
            blendMode = BlendMode.Src
        )
    }
}

/**
 * The scrubber moved to value (an index into the scrubber's strings): it is kept, and handed on
 * when a string stands at that index.
 */
fun scrubberSeek(
    scrubberData: LibraryScrubberData,
    scrubberValue: MutableState<Float>,
    onSeek: (Float) -> Unit,
    value: Float
) {
    scrubberValue.value = value
    if (scrubberData.strings.getOrNull(value.toInt()) != null) {
        onSeek(value)
    }
}

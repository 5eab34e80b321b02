/*
 * Overlays a tutorial step on its parent box: it can dim everything except a rounded cutout around
 * a target area, and it draws two outlined rings that pulse outward from that area. The caller's
 * size is padded by 3dp, and that padded rect drives the cutout, the tap hit test and the ring
 * geometry. Each ring runs three endless 2000ms animations for color, width and height. The second
 * ring starts half a cycle late, so the two rings alternate.
 */
package quabevio.melvovio.views.tutorials.common

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The offset is the target's top-left corner in pixels, in the box's coordinates. The circular
 * flag changes only the ring shape; the cutout and hit area stay a rounded rect either way.
 */
@Composable
fun BoxScope.DimBackgroundAndHighlightTarget(
    offset: Offset,
    size: Size,
    onTouchInsideTargetRect: () -> Unit,
    onTouchOutsideTargetRect: () -> Unit,
    dimBackground: Boolean,
    circular: Boolean = true
) {
    val density = LocalDensity.current

    val cornerRadiusPx = with(density) {
        4.dp.toPx()
    }
    // At density 2 this padding is 6px, so a 100x40 target becomes 106x46.
    val spaceToAnimatePx = with(density) {
        3.dp.toPx()
    }
    // This shadows the size parameter and is keyed on it. A new size therefore rebuilds the rect,
    // the end sizes and the width and height Animatables through the keys below.
    val size = remember(size) {
        mutableStateOf(
            Size(
                size.width + spaceToAnimatePx,
                size.height + spaceToAnimatePx
            )
        )
    }

    // The padding is added only to the size, so the rect grows right and down from the offset
    // rather than evenly around the target.
    var targetRect by remember(offset, size.value) {
        mutableStateOf(Rect(offset, size.value))
    }

    // This is the end width of each ring's growth. With 106px at density 2 it is 56 + 106 = 162px;
    // the height below works out to 48 + 46 = 94px.
    var targetWidthValue by remember(size.value) {
        mutableStateOf(with(density) { 28.dp.toPx() + size.value.width })
    }
    var targetHeightValue by remember(size.value) {
        mutableStateOf(with(density) { 24.dp.toPx() + size.value.height })
    }

    val strokeWidthPx = with(density) {
        2.dp.toPx()
    }

    val animationDurationMs = 2000

    // fire the first pulse
    val firstPulseColor = remember {
        // Remembered with no keys, so the color Animatable survives size changes; only its effect
        // relaunches.
        Animatable(MelvoVioCustomColors.OT_BLUE_3)
    }

    LaunchedEffect(firstPulseColor, size.value) {
        launch {
            firstPulseColor.animateTo(
                targetValue = MelvoVioCustomColors.OT_BLUE_3_00,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }
    // The width starts at the padded width. With RepeatMode.Restart it snaps back there after each
    // cycle. A new Animatable, which is also the LaunchedEffect key, restarts the loop.
    val firstPulseWidth = remember(size.value) {
        Animatable(size.value.width)
    }
    LaunchedEffect(firstPulseWidth) {
        launch {
            firstPulseWidth.animateTo(
                targetValue = targetWidthValue,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    val firstPulseHeight = remember(size.value) {
        Animatable(size.value.height)
    }
    LaunchedEffect(firstPulseHeight) {
        launch {
            firstPulseHeight.animateTo(
                targetValue = targetHeightValue,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }


// fire the second pulse delayed by half the animation duration

    val secondPulseColor = remember {
        Animatable(MelvoVioCustomColors.OT_BLUE_3)
    }

    LaunchedEffect(secondPulseColor, size.value) {
        // The delay applies only to this coroutine. The width and height effects wait on their
        // own, so all three of the second ring's animations begin about 1000ms after the first
        // ring's.
        delay(animationDurationMs / 2L)
        launch {
            secondPulseColor.animateTo(
                targetValue = MelvoVioCustomColors.OT_BLUE_3_00,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }
    val secondPulseWidth = remember(size.value) {
        Animatable(size.value.width)
    }
    LaunchedEffect(secondPulseWidth) {
        delay(animationDurationMs / 2L)
        launch {
            secondPulseWidth.animateTo(
                targetValue = targetWidthValue,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    val secondPulseHeight = remember(size.value) {
        Animatable(size.value.height)
    }
    LaunchedEffect(secondPulseHeight) {
        delay(animationDurationMs / 2L)
        launch {
            secondPulseHeight.animateTo(
                targetValue = targetHeightValue,
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = animationDurationMs,
                        easing = LinearEasing
                    ),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    // Fills the parent, so the dim layer and tap detection cover its full area. The Box has no
    // content and only draws behind itself.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(targetRect, onTouchInsideTargetRect, onTouchOutsideTargetRect) {
                // Keyed on targetRect and the callbacks, so the hit test follows the latest
                // offset and size.
                detectTapGestures { tapOffset: Offset ->
                    if (targetRect.contains(tapOffset)) {
                        // Rect.contains counts the left and top edges as inside but not the right
                        // and bottom edges.
                        onTouchInsideTargetRect()
                    } else {
                        onTouchOutsideTargetRect()
                    }
                }
            }
            .drawBehind {
                val path = Path().apply {
                    addRoundRect(RoundRect(targetRect, CornerRadius(cornerRadiusPx)))
                }
                if (dimBackground) {
                    with(this.drawContext) {
                        val contextSize = this.size
                        // The save and restore bound the clip, so the rings drawn afterwards are
                        // not cut out of the target area.
                        this.canvas.save()
                        try {
                            // Difference keeps everything outside the rounded rect, so the 50%
                            // black layer leaves a clear hole over the target.
                            this.transform.clipPath(path, ClipOp.Difference)
                            this@drawBehind.drawRect(
                                MelvoVioCustomColors.OT_BLACK_1,
                                size = this@drawBehind.size, // need the nested size here
                                alpha = 0.5f
                            )
                        } finally {
                            this.canvas.restore()
                            // Inside with(drawContext), size means the context's size. It is saved
                            // before the dim layer and written back afterwards, so the rings are
                            // drawn against the same size.
                            this.size = contextSize
                        }
                    }
                }

                // draw rings
                // firstPulse
                val firstPulseSize = Size(firstPulseWidth.value, firstPulseHeight.value)
                // Shifts the ring up and left by half its growth so it stays centered on the
                // padded rect. For example, with width 106 and ring width 162, x = offset.x - 28,
                // and the ring's center is offset.x + 53, the same as the rect's.
                val firstPulseOffset = Offset(
                    x = offset.x - (firstPulseSize.width - size.value.width) / 2f,
                    y = offset.y - (firstPulseSize.height - size.value.height) / 2f
                )
// secondPulse
                val secondPulseSize = Size(secondPulseWidth.value, secondPulseHeight.value)
                val secondPulseOffset = Offset(
                    x = offset.x - (secondPulseSize.width - size.value.width) / 2f,
                    y = offset.y - (secondPulseSize.height - size.value.height) / 2f
                )

                // The radius uses the smaller dimension, so for a wide target the circle meets the
                // ring box's top and bottom but not its sides.
                if (circular) {
                    drawCircle(
                        color = firstPulseColor.value,
                        radius = firstPulseSize.minDimension / 2f,
                        center = Rect(firstPulseOffset, firstPulseSize).center,
                        style = Stroke(width = strokeWidthPx)
                    )
                    drawCircle(
                        color = secondPulseColor.value,
                        radius = secondPulseSize.minDimension / 2f,
                        center = Rect(secondPulseOffset, secondPulseSize).center,
                        style = Stroke(width = strokeWidthPx)
                    )
                } else {
                    // These rings reuse the cutout's 4dp corner radius and are stroked 2dp wide at
                    // the animated size.
                    drawRoundRect(
                        color = firstPulseColor.value,
                        topLeft = firstPulseOffset,
                        size = firstPulseSize,
                        cornerRadius = CornerRadius(cornerRadiusPx),
                        style = Stroke(width = strokeWidthPx)
                    )
                    drawRoundRect(
                        color = secondPulseColor.value,
                        topLeft = secondPulseOffset,
                        size = secondPulseSize,
                        cornerRadius = CornerRadius(cornerRadiusPx),
                        style = Stroke(width = strokeWidthPx)
                    )
                }
            }) {

    }
}

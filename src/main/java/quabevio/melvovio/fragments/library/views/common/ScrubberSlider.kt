/*
 * Draws a vertical column of letters that works as a scrubber: pressing or dragging along it turns
 * a vertical pixel position into a value between 0 and the last letter index and reports it
 * through onValueChange. ScrubberBar measures the column height and keeps the thumb position as a
 * pixel offset. It converts in both directions with scaleToOffset and scaleToUserValue, which
 * share scale and calcFraction. Touches move the offset first and then report the value, while
 * CorrectValueSideEffect pulls the offset back to a value the caller sets. sliderSemantics exposes
 * the same value to accessibility services through a set-progress action.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.progressSemantics
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

import com.google.android.material.math.MathUtils

import java.util.concurrent.CancellationException

import kotlin.math.abs
import kotlin.ranges.ClosedFloatingPointRange

@Composable
fun ScrubberBar(
    value: Float,
    letters: List<String>,
    onValueChange: (Float) -> Unit
) {
    // Values run over letter indices, so 27 letters give 0..26. An empty or one-item list gives
    // 0..0, and calcFraction then maps every offset to 0.
    val valueRange = 0f..(letters.size - 1f).coerceAtLeast(0f)
    // Holds the measured pixel height of the letter column, which is 0 until the first layout
    // pass; reading it below recomposes the content once layout sets it.
    val state = remember { mutableStateOf(0) }
    val interactionSource = remember { MutableInteractionSource() }
    val onValueChangeState = rememberUpdatedState(onValueChange)
    // Position fractions of the ticks; the bar has no steps, so this stays empty.
    val tickFractions = remember {
        stepsToTickFractions(0)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.CenterEnd
    ) {
        Box(
            modifier = Modifier
                .background(Color.Transparent)
                .sliderSemantics(
                    value,
                    tickFractions,
                    true,
                    onValueChange,
                    valueRange,
                    0
                ).focusable(true, interactionSource = interactionSource)
                .onGloballyPositioned {
                    if (!it.isAttached) return@onGloballyPositioned
                    state.value = it.size.height
                },
            contentAlignment = Alignment.CenterEnd,
        ) {
            val height = state.value.toFloat()
            val scaledValue = scaleToOffset(valueRange, 0f, height, value)
            // This is seeded only on first composition, so later changes to value or height reach
            // the offset only through CorrectValueSideEffect.
            val animatedOffset = remember {
                mutableStateOf(scaledValue)
            }
            // It is rebuilt when height changes because the lambda clamps with the captured
            // height; before layout the height is 0 and every drag clamps to 0. Each delta is
            // added to the offset, clamped, then mapped back: on a 540 px column with range 0..26,
            // an offset of 135 gives fraction 0.25 and value 6.5.
            val draggableState = remember(height, valueRange) {
                SliderDraggableState {
                    animatedOffset.value = (animatedOffset.value + it).coerceIn(0f, height)
                    onValueChangeState.value.invoke(
                        scaleToUserValue(
                            0f,
                            height,
                            animatedOffset.value,
                            valueRange
                        )
                    )
                }
            }
            // Runs after every composition so that a value set by the caller moves the offset;
            // value 13 on that 540 px column puts the offset at 270.
            CorrectValueSideEffect(
                { scaleToOffset(valueRange, 0f, height, it) },
                valueRange,
                animatedOffset,
                value
            )

            // The press handling sits before draggable and both share interactionSource, so a
            // press first jumps the offset and a following drag continues from there. Offsets are
            // measured from the column top across its full height, so a position picks a value in
            // proportion, not by the letter drawn under it.
            Column(
                modifier = Modifier
                    .scrubberPressModifier(
                        draggableState,
                        interactionSource,
                        height,
                        animatedOffset,
                        true
                    )
                    .draggable(
                        orientation = Orientation.Vertical,
                        reverseDirection = false,
                        enabled = true,
                        interactionSource = interactionSource,
                        startDragImmediately = draggableState.isDragging,
                        state = draggableState
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Letters are drawn in list order from top to bottom, so index 0 sits at the top,
                // where offset 0 maps to value 0.
                letters.forEach {
                    Text(
                        it,
                        color = QuabeVioTheme.colors.otBlackOrWhite8A,
                        fontSize = 12.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Left
                    )
                }
            }
        }
    }
}

/**
 * Adds the gesture only when enabled; the pointer input restarts if the drag state, the
 * interaction source or the height changes.
 */
private fun Modifier.scrubberPressModifier(
    draggableState: DraggableState,
    interactionSource: MutableInteractionSource,
    maxPx: Float,
    rawOffset: State<Float>,
    enabled: Boolean
): Modifier =
    if (enabled) {
        pointerInput(draggableState, interactionSource, maxPx) {
            detectTapGestures(
                onPress = { pos ->
                    // Move the thumb straight to the pressed point, then track the press.
                    draggableState.drag(MutatePriority.UserInput) {
                        // The delta is the press y minus the current offset, so after clamping to
                        // 0..height the offset lands on the pressed point.
                        dragBy(pos.y - rawOffset.value)
                    }
                    val interaction = PressInteraction.Press(pos)
                    interactionSource.emit(interaction)
                    val finishInteraction =
                        try {
                            // Gives Release if the finger lifts normally and Cancel if the gesture
                            // ends any other way, so each emitted Press gets one finish
                            // interaction.
                            if (tryAwaitRelease()) {
                                PressInteraction.Release(interaction)
                            } else {
                                PressInteraction.Cancel(interaction)
                            }
                        } catch (c: CancellationException) {
                            // A cancellation is turned into a Cancel interaction here instead of
                            // leaving the try without a finish value.
                            PressInteraction.Cancel(interaction)
                        }
                    interactionSource.emit(finishInteraction)
                }
            )
        }
    } else {
        this
    }

/**
 * Compares the offset that value maps to with the current offset and rewrites the offset only when
 * they differ by more than the range width / 1000. For range 0..26 that is 0.026, so an offset the
 * drag just set is kept when the caller echoes back the same value.
 */
@Composable
private fun CorrectValueSideEffect(
    scaleToOffset: (Float) -> Float,
    valueRange: ClosedFloatingPointRange<Float>,
    animatedOffset: MutableState<Float>,
    value: Float
) {
    SideEffect {
        val sliderPositionValue = scaleToOffset(
            value
        )
        val tolerance = (valueRange.endInclusive - valueRange.start) / 1000
        if (abs(sliderPositionValue - animatedOffset.value) > tolerance) {
            animatedOffset.value = sliderPositionValue
        }
    }
}

/*
 * Convenience function to convert a value on a scale to the corresponding point
 * on another scale, so we can get the fractional position, which will allow us
 * to convert the fractional position to a corresponding new value.
 */
private fun scale(
    a1: Float,
    b1: Float,
    x1: Float,
    a2: Float,
    b2: Float
): Float {
    // in case there is no range (b1 == a1), the fraction is 0 and a2 is returned
    // to prevent divide by 0
    return MathUtils.lerp(a2, b2, calcFraction(a1, b1, x1))
}

/**
 * Clamps to 0..1, so a pixel offset above or below the column, or a value outside the range, maps
 * to the nearest end.
 */
private fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)

/**
 * Maps a value to a pixel offset: value 13 in 0..26 over 0..540 gives 270.
 */
private fun scaleToOffset(
    userValueRange: ClosedFloatingPointRange<Float>,
    minPx: Float,
    maxPx: Float,
    userValue: Float
) = scale(userValueRange.start, userValueRange.endInclusive, userValue, minPx, maxPx)

/**
 * Maps a pixel offset back to a value, the inverse of scaleToOffset over the same two ranges.
 */
private fun scaleToUserValue(
    minPx: Float,
    maxPx: Float,
    offset: Float,
    userValueRange: ClosedFloatingPointRange<Float>
) = scale(minPx, maxPx, offset, userValueRange.start, userValueRange.endInclusive)

private fun Modifier.sliderSemantics(
    value: Float,
    tickFractions: List<Float>,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0
): Modifier {
    // We coerce the value since it can be provided by an external caller.
    val coercedValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
    // Merges descendants so the letter texts and the bar are read as one progress node.
    return semantics(mergeDescendants = true) {
        if (!enabled) disabled()
        // Handles an accessibility set-progress request: the target is clamped to the range,
        // snapped to the nearest tick when steps is above 0, and reported only if it differs from
        // the current clamped value; returning false tells the service nothing changed.
        setProgress { targetValue ->
            val target = targetValue.coerceIn(valueRange.start, valueRange.endInclusive)

            // If there are steps, move the target to the closest tick.
            val newValue = if (steps > 0) {
                // With 3 steps, the fractions 0, 0.25, 0.5, 0.75 and 1 over 0..26 give ticks at 0,
                // 6.5, 13, 19.5 and 26, and the target moves to the nearest one.
                tickFractions
                    .map { MathUtils.lerp(valueRange.start, valueRange.endInclusive, it) }
                    .minByOrNull { abs(it - target) }
                    ?: target
            } else {
                target
            }
            if (newValue == coercedValue) {
                false
            } else {
                onValueChange(newValue)
                true
            }
        }
    }.progressSemantics(value, valueRange, steps)
}

private fun snapValueToTick(
    current: Float,
    tickFractions: List<Float>,
    minPx: Float,
    maxPx: Float
): Float {
    // target is a closest anchor to the `current`, if exists
    return tickFractions
        .minByOrNull { abs(MathUtils.lerp(minPx, maxPx, it) - current) }
        ?.run { MathUtils.lerp(minPx, maxPx, this) }
        ?: current
}

private fun stepsToTickFractions(steps: Int): List<Float> {
    // Steps count the inner ticks and both ends are added, so 3 steps give 5 fractions, while 0
    // steps gives none.
    return if (steps == 0) emptyList() else List(steps + 2) { it.toFloat() / (steps + 1) }
}

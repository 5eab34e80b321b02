package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import quabevio.melvovio.themes.QuabeVioTheme
import kotlin.math.ceil
import kotlin.math.max

@Composable
fun AdaptiveScrubberBar(
    items: List<String>,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
    rowHeight: Dp = 18.dp,
    selectedItem: String? = null,
    onSelect: (String) -> Unit,
) {
    val density = LocalDensity.current

    // Return before subcomposing, because items.first() below would throw on an empty list; an
    // empty list draws no bar at all.
    if (items.isEmpty()) return

    val scrubberModifier = modifier
        .sizeIn(minWidth = 28.dp)
        .background(backgroundColor)

    SubcomposeLayout(scrubberModifier) { incomingConstraints ->
        val sampleMeasurable = subcompose("sample") {
            Text(
                text = items.first(),
                style = MaterialTheme.typography.labelMedium.copy(
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                ),
            )
        }.first()
        // Measure one sample label with unbounded height so that rows are never shorter than the
        // text they hold.
        val naturalRowHeight = sampleMeasurable
            .measure(
                Constraints(
                    minWidth = 0,
                    maxWidth = incomingConstraints.maxWidth.coerceAtLeast(0),
                    minHeight = 0,
                    maxHeight = Int.MAX_VALUE,
                ),
            )
            .height
        // Rows use the larger of the text height and the requested rowHeight. For example, text
        // 22px against 18.dp at density 2 (36px) gives 36px.
        val rowHeightPx = max(naturalRowHeight, with(density) { rowHeight.roundToPx() })
        val maxHeight = incomingConstraints.maxHeight.coerceAtLeast(0)
        // Label emission stride: 1 = full resolution (every item), N = one label per
        // N source rows. Grows until all emitted rows fit in the available height.
        var stride = 1
        // With 100 items, 36px rows and 1000px available, heights are 3600, 1836, 1224, then 936
        // at stride 4, which fits. The loop stops at items.size, leaving the first and last rows,
        // even if that still overflows.
        while (
            (ceil(items.size.toFloat() / stride).toInt() +
                if ((items.size - 1) % stride != 0) 1 else 0) * rowHeightPx > maxHeight &&
            stride < items.size
        ) {
            stride++
        }
        val shownIndices = (items.indices step stride).toMutableList().also { order ->
            // Always emit the final item so the end of the list is reachable.
            if (order.isEmpty() || order.last() != items.lastIndex) {
                // With stride 4 the indices are 0, 4, …, 96, and 99 is appended, giving 26 rows.
                // That is 936px, and the stride check already counts this extra row.
                order.add(items.lastIndex)
            }
        }
        val drawnRows = shownIndices.size
        val totalDrawnHeight = drawnRows * rowHeightPx
        // Share any leftover band space evenly above and below the stack so it
        // floats in the middle of the band rather than riding either edge.
        val topOffset = if (totalDrawnHeight < maxHeight) (maxHeight - totalDrawnHeight) / 2 else 0

        // Single pass: measure once at rowHeightPx and reuse for both the width
        // calculation and placement below.
        val labelConstraints = Constraints(
            minWidth = 0,
            maxWidth = incomingConstraints.maxWidth.coerceAtLeast(0),
            minHeight = 0,
            maxHeight = rowHeightPx,
        )
        val labelPlaceables = subcompose("labels") {
            shownIndices.forEach { sourceIndex ->
                val item = items[sourceIndex]
                Text(
                    text = item,
                    modifier = Modifier.height(with(density) { rowHeightPx.toDp() }),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = textColor,
                        fontWeight = if (selectedItem == item) {
                            // Selection matches by text, so duplicate labels are all bolded when
                            // one is selected.
                            FontWeight.Bold
                        } else {
                            FontWeight.SemiBold
                        },
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    ),
                )
            }
        }.map { it.measure(labelConstraints) }
        // labelPlaceables is never empty here because items is non-empty, so the fallback is not
        // reached.
        val widestLabelWidth = labelPlaceables.maxOfOrNull { it.width } ?: incomingConstraints.minWidth
        // Bar width fits the widest drawn label but never drops below the parent's
        // minimum width. The overlay is measured at exactly the bar's size so its
        // touch coordinates match the laid-out labels.
        val measuredOverlayWidth = max(incomingConstraints.minWidth, widestLabelWidth)
        val overlayWidth = measuredOverlayWidth
        // The bar and its touch overlay take the full available height, not just the drawn stack.
        val overlayHeight = max(
            incomingConstraints.minHeight,
            maxHeight,
        )
        val overlayPlaceable = subcompose("overlay") {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(items, shownIndices, stride, rowHeightPx, topOffset) {
                        detectTapGestures(
                            onTap = { offset ->
                                onSelect(
                                    yToItem(
                                        topOffset,
                                        totalDrawnHeight,
                                        rowHeightPx,
                                        drawnRows,
                                        shownIndices,
                                        items,
                                        offset.y,
                                    ),
                                )
                            },
                        )
                    }
                    .pointerInput(items, shownIndices, stride, rowHeightPx, topOffset) {
                        // onDragStart selects right away, so pressing and dragging reports the
                        // first row before any movement.
                        detectDragGestures(
                            onDragStart = { offset ->
                                onSelect(
                                    yToItem(
                                        topOffset,
                                        totalDrawnHeight,
                                        rowHeightPx,
                                        drawnRows,
                                        shownIndices,
                                        items,
                                        offset.y,
                                    ),
                                )
                            },
                            onDrag = { change, _ ->
                                onSelect(
                                    yToItem(
                                        topOffset = topOffset,
                                        totalDrawnHeight = totalDrawnHeight,
                                        rowHeightPx = rowHeightPx,
                                        drawnCount = drawnRows,
                                        shownIndices = shownIndices,
                                        items = items,
                                        y = change.position.y,
                                    ),
                                )
                            },
                        )
                    },
            )
        }.first().measure(
            Constraints.fixed(
                width = overlayWidth,
                height = overlayHeight,
            ),
        )

        layout(overlayWidth, overlayHeight) {
            var y = topOffset
            labelPlaceables.forEach { labelPlaceable ->
                // Center each label vertically in its row slot so its row hit
                // region matches its glyph in the overlay above.
                val labelY = y + (rowHeightPx - labelPlaceable.height) / 2
                labelPlaceable.placeRelative(
                    x = (overlayWidth - labelPlaceable.width) / 2,
                    y = labelY,
                )
                y += rowHeightPx
            }
            // The overlay is placed last so it sits above the labels and receives touches first.
            overlayPlaceable.placeRelative(0, 0)
        }
    }
}

// Maps a vertical touch position to the label drawn in that row slot.
private fun yToItem(
    topOffset: Int,
    totalDrawnHeight: Int,
    rowHeightPx: Int,
    drawnCount: Int,
    shownIndices: List<Int>,
    items: List<String>,
    y: Float,
): String {
    // Touches above or below the stack clamp to the first or last drawn row. With topOffset 32,
    // y=5 gives index 0, and y=990 clamps to 935, giving row 25 and items[99].
    val clamped = (y - topOffset).coerceIn(0f, (totalDrawnHeight - 1).toFloat())
    // This guards against a division landing past the last drawn row.
    val localIndex = (clamped / rowHeightPx).toInt().coerceIn(0, drawnCount - 1)
    return items[shownIndices[localIndex]]
}

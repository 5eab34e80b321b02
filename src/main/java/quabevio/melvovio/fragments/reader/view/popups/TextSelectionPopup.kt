/*
 * Shows a floating menu of actions beside a text selection in the reader. TextSelection picks the
 * actions from the window type, whether the selection is a verse selection, its highlight ids and
 * the scroll mode. It sizes the popup by how many actions there are and scales the selection
 * rectangle to pixels. TextSelectionPopupCalculations then supplies the placement, the offset and
 * where the triangle pointer goes. TextSelectionPopupContent arranges the actions in at most two
 * rows, the pointer is drawn over that surface, and every action only calls the callback it was
 * handed.
 */
package quabevio.melvovio.fragments.reader.view.popups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.fragments.reader.models.dataModels.QuabeVioCoreInterface
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.AudioLocation
import unnamed.SelectionInfo

@Composable
fun TextSelection(
    readerCoreInterface: QuabeVioCoreInterface,
    windowId: Long,
    textSelectionInfo: SelectionInfo,
    scrollMode: Int,
    onDismiss: () -> Unit,
    webViewSize: IntSize,
    onAddRemoveHighlight: () -> Unit,
    onEditExistingHighlight: () -> Unit,
    onAddRemoveBookmark: () -> Unit,
    onSearch: () -> Unit,
    onLookup: () -> Unit,
    onAnnotate: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onStartAt: () -> Unit,
    onListen: (AudioLocation) -> Unit,
    onDefine: () -> Unit
) {
    // The caller's names for the popup's inputs and actions; the content type is the window's type.
    val contentType = readerCoreInterface.GetWindowType().toLong()
    val info = textSelectionInfo
    val mode = scrollMode
    val onCreateHighlight = onAddRemoveHighlight
    val onEditHighlight = onEditExistingHighlight
    val onSavePassage = onAddRemoveBookmark
    val onNote = onAnnotate
    val onStartPageAt = onStartAt
    val onStudy = onDefine
    // Only controls whether the Edit action appears; an empty highlightIds adds no Edit entry.
    val hasHighlightStyles = info.highlightIds.length > 0
    val isVerseOnly = info.isVerseSelection

    // Each entry emits one action when invoked inside the popup. The order of adding is the order
    // shown, filled row by row in TextSelectionPopupContent.
    val popupActions = mutableListOf<@Composable () -> Unit>()
    // Window type 3 gets none of the highlight, note, save, listen or study actions. It also gets
    // no start-page action below, so it always ends with exactly Search, Lookup, Copy and Share.
    if (contentType != 3L) {
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otHighlightsIcon,
                label = stringResource(R.string.highlight),
                onClick = onCreateHighlight
            )
        }
        if (hasHighlightStyles) {
            popupActions.add {
                PopupAction(
                    drawableRes = QuabeVioTheme.icons.otEditHighlightIcons,
                    label = stringResource(R.string.edit),
                    onClick = onEditHighlight
                )
            }
        }
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otAddNoteIcon,
                label = stringResource(R.string.note),
                onClick = onNote
            )
        }
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otSavedPassagesIcon,
                label = stringResource(R.string.menu_save),
                onClick = onSavePassage
            )
        }
        // Listen and Study are offered only for verse selections. Search and Lookup are offered
        // only for non-verse selections (see below), so the two groups never appear together
        // outside type 3.
        if ( isVerseOnly) {
            // Recomputed whenever the selection changes. Listen is offered only when
            // a verse-level audio location resolves.
            val audioLocation = remember(info) {
                // The safe call passes null as the location when there is no selected start
                // position.
                AudioUtil.audioLocationForBibleProductIdLocation(
                    readerCoreInterface.GetProductId(),
                    readerCoreInterface.GetSelectedStartPosition()?.getVerseLocation2()
                )
            }
            if (audioLocation != null) {
                popupActions.add {
                    PopupAction(
                        drawableRes = QuabeVioTheme.icons.otAudioIcon,
                        label = stringResource(R.string.menu_listen),
                        onClick = { onListen.invoke(audioLocation) }
                    )
                }
            }

            popupActions.add {
                PopupAction(
                    imageVector = Icons.Outlined.Lightbulb,
                    label = stringResource(R.string.menu_study),
                    onClick = onStudy
                )
            }

        }
    }
    // For window type 3 Search and Lookup are added even for a verse selection, because the
    // verse-only actions above were skipped.
    if (!isVerseOnly || contentType.toInt() == 3) {
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otSearch,
                label = stringResource(R.string.search),
                onClick = onSearch
            )
        }
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otLookupTab,
                label = stringResource(R.string.lookup),
                onClick = onLookup
            )
        }
    }
    // The start-page action needs scroll mode 2 and any window type other than 3.
    if (mode == 2 && contentType != 3L
    ) {
        popupActions.add {
            PopupAction(
                drawableRes = QuabeVioTheme.icons.otStartPageIcon,
                label = stringResource(R.string.menu_start_page),
                onClick = onStartPageAt
            )
        }
    }
    // Copy and Share are added unconditionally, so the list never has fewer than two entries.
    popupActions.add {
        PopupAction(
            imageVector = Icons.Default.ContentCopy,
            label = stringResource(R.string.copy),
            onClick = onCopy
        )
    }
    popupActions.add {
        PopupAction(
            imageVector = Icons.Default.Share,
            label = stringResource(R.string.share),
            onClick = onShare
        )
    }

    // For example, 4 actions give 280×75 dp (one row), 6 give 280×150 dp, and 9 give 350×150 dp.
    // The height thresholds match the two-row limit in TextSelectionPopupContent.
    val popupSize = DpSize(
        width = if(popupActions.size > 8) 350.dp else 280.dp,
        height = if (popupActions.size > 4) 150.dp else 75.dp
    )

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val clientRect = info.clientRect?.toRect()

    // Scales each edge by the display density so the rectangle is in pixels. For example, a left
    // edge of 100 at density 2.75 becomes 275.
    val converted = if (clientRect != null) {
        androidx.compose.ui.geometry.Rect(
            left = clientRect.left * density.density,
            top = clientRect.top * density.density,
            right = clientRect.right * density.density,
            bottom = clientRect.bottom * density.density
        )
    } else {
        // A selection without a rectangle requests dismissal during composition and still passes a
        // zero rectangle on to the calculations.
        onDismiss()
        androidx.compose.ui.geometry.Rect.Zero
    }

    val trianglePointerColor = QuabeVioTheme.colors.otTertiaryBackground

    // Screen size is given in dp from the configuration, while the selection rectangle and
    // webViewSize are given in pixels. The pointer height of 20 dp is part of the geometry used
    // for placement.
    val popupCalculations = TextSelectionPopupCalculations(
        scrollMode = mode,
        actualRect = converted,
        screenWidth = configuration.screenWidthDp.dp,
        screenHeight = configuration.screenHeightDp.dp,
        webViewSize = webViewSize,
        popupSize = popupSize,
        trianglePointerHeight = 20.dp,
        density = LocalDensity.current
    )

    val popupOffset = popupCalculations.popupOffset

    // Wrapped as a lambda so the action composables run inside the Popup's own composition.
    val popupContent: @Composable () -> Unit = {
        TextSelectionPopupContent(
            popupSize,
            popupActions
        )
    }

    // No popup is composed when the calculations cannot find a placement.
    if (popupCalculations.popupPlacementEnum != PopupPlacementEnum.UNKNOWN) {
        // The offset comes from the calculations. Any dismiss request from the popup goes straight
        // to the caller's onDismiss.
        Popup(
            offset = popupOffset,
            onDismissRequest = onDismiss,
            properties = PopupProperties(focusable = false)
        ) {
            // TopStart alignment means the pointer composables measure their dp offset from the
            // popup's top-left corner. Because they are drawn after the content, they paint on top
            // of it.
            Box(contentAlignment = Alignment.TopStart) {
                popupContent()

                when (popupCalculations.popupPlacementEnum) {
                    // Above and below placements move the pointer along x. Left and right
                    // placements move it along y.
                    PopupPlacementEnum.ABOVE_POINTING_DOWN -> AbovePointingDown(
                        dp = popupCalculations.xTriangleOffset,
                        color = trianglePointerColor
                    )

                    PopupPlacementEnum.BELOW_POINTING_UP -> BelowPointingUp(
                        dp = popupCalculations.xTriangleOffset,
                        color=trianglePointerColor
                    )

                    PopupPlacementEnum.RIGHT_POINTING_LEFT -> RightPointingLeft(
                        dp = popupCalculations.yTriangleOffset,
                        color=trianglePointerColor
                    )

                    PopupPlacementEnum.LEFT_POINTING_RIGHT -> LeftPointingRight(
                        dp = popupCalculations.yTriangleOffset,
                        color=trianglePointerColor
                    )
                    // centred on the screen, with no pointer: the content drawn above is the whole popup
                    PopupPlacementEnum.CENTER -> {}
                    PopupPlacementEnum.UNKNOWN -> onDismiss()
                }

            }

        }
    }


}

@Composable
private fun TextSelectionPopupContent(
    popupSize: DpSize,
    popupActions:  List<@Composable () -> Unit>) {
    // For example, more than 8 actions use 5 columns, 7–8 or at most 4 use 4, and 5–6 use 3. So 9
    // actions give rows of 5 and 4, 6 give 3 and 3, and 4 fit in one row.
    val columnCount =
        if (popupActions.size > 8)
            5
        else if (popupActions.size > 6 || popupActions.size <= 4)
            4
        else
            3

    // Splits the actions in their added order; only the last chunk can be short.
    val rows = popupActions.chunked(columnCount)

    // Only the first two chunks are ever drawn. With the column counts above and the at most nine
    // actions TextSelection can produce, every action lands in one of them.
    val firstVerticalRow = if (rows.isNotEmpty()) rows[0] else null
    val secondVerticalRow = if (rows.size > 1) rows[1] else null

    // An empty action list draws nothing at all, not even the surface.
    if (firstVerticalRow != null) {
        Surface(
            modifier = Modifier.size(popupSize),
            shape = RoundedCornerShape(4.dp),
            color = QuabeVioTheme.colors.otTertiaryBackground,
            shadowElevation = 5.dp
        ) {
            Column(verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.Start) {
                // The first row uses SpaceAround and the second SpaceEvenly, so a shorter second
                // row spreads its gaps differently from the first.
                Row(
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.width(popupSize.width)
                ) {
                    firstVerticalRow.forEach { it.invoke() }
                }
                if (secondVerticalRow != null) {
                    Row(
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.width(popupSize.width)
                    ) {
                        secondVerticalRow.forEach { it.invoke() }
                    }
                }
            }
        }
    }

}

/*
 * Computes where a pointer-style popup goes relative to a target point: its size in dp, its
 * top-left offset in pixels, which side of the target it sits on, and how far its triangle pointer
 * must shift from the popup's center to still point at the target. The constructor runs
 * determinePopupPlacement, which converts the target to dp and picks a side: the requested one, or
 * else the side with the larger free area for the current orientation. It then hands off to one of
 * four setters. Each setter sizes the popup against the screen and the caps, then uses a shared
 * centering helper to keep the cross-axis position inside the screen. Callers read the results
 * from the public fields after construction.
 */
package quabevio.melvovio.fragments.reader.view.popups

import android.content.res.Configuration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * screenWidth, screenHeight and trianglePointerHeight are mixed directly with dp values below, so
 * they are taken as dp, while target is converted from pixels through density.
 */
class PopupCalculations(
    private val target: Offset,
    private val screenWidth: Float,
    private var screenHeight: Float,
    private val trianglePointerHeight: Float,
    private val density: Density,
    private val configuration: Configuration,
    private val optRequestedPlacement: PopupPlacementEnum = PopupPlacementEnum.UNKNOWN,
) {
    /**
     * Caps in dp units: 420 wide and 672 (420 × 1.6) tall; .value only unwraps the float.
     */
    private val maxWidth = 420.dp.value
    private val maxHeight = 420.dp.value * 1.6f

    /**
     * The full padding is taken off the popup's size, and half of it (8) is the margin the
     * centering helpers keep from a screen edge.
     */
    private val widthPadding = 16.dp.value
    private val heightPadding = 16.dp.value

    /**
     * Exposed as a flow so observers see each new size; the other outputs are plain fields.
     */
    var popupSizeDp: MutableStateFlow<DpSize> = MutableStateFlow(DpSize.Unspecified)

    var popupOffset: IntOffset = IntOffset.Zero
    var popupPlacementEnum: PopupPlacementEnum = PopupPlacementEnum.UNKNOWN

    /**
     * Only the above/below setters write xTriangleOffset and only the left/right setters write
     * yTriangleOffset; the other one keeps whatever value it had before.
     */
    var xTriangleOffset: Dp = 0.dp
    var yTriangleOffset: Dp = 0.dp

    init {
        determinePopupPlacement()
    }

    private fun calculateArea(x0: Float, x1: Float, y0: Float, y1: Float): Float {
        return (x1 - x0) * (y1 - y0)
    }

    /**
     * Centers the popup on the target horizontally and clamps it to the screen, returning the
     * popup's left edge and the target's distance from the popup's center, which is how far the
     * pointer must move. Example: screen 420, width 404, padding 8, target 100: start is -102, so
     * the left edge becomes 8, the popup center is 210 and the pointer offset is -110.
     */
    private fun getXOffsetForAboveOrBelow(
        targetXOffset: Float,
        popupWidth: Float,
        screenWidth: Float,
        optPadding: Float
    ): Pair<Float, Float> {
        // we expect the pop-up to be centered above the target
        val expectedPopupXStartPosition = targetXOffset - (popupWidth / 2)
        val expectedPopupXEndPosition = targetXOffset + (popupWidth / 2)
        var xOffset = optPadding   // default to the padding
        var xTriangleOffset = 0f

        when {
            // Checked first, so a popup that overflows both sides is pinned to the left.
            expectedPopupXStartPosition < 0 -> { // popup will go off left side of screen
                xOffset = optPadding
                xTriangleOffset = expectedPopupXStartPosition - optPadding
            }
            expectedPopupXEndPosition > screenWidth -> { // popup will go off right side of screen
                xOffset = screenWidth - popupWidth - optPadding
                // Positive here, moving the pointer right of center: with target 320 on the same
                // screen, end is 522, the left edge is 420 - 404 - 8 = 8, and the offset is 522 +
                // 8 - 420 = 110.
                xTriangleOffset = expectedPopupXEndPosition + optPadding - screenWidth
            }
            else -> { // popup will be centered above the target w/out issue
                xOffset = expectedPopupXStartPosition
                xTriangleOffset = 0f
            }
        }

        return Pair(xOffset, xTriangleOffset)

    }

    /**
     * Vertical twin of getXOffsetForAboveOrBelow, with the same center-and-clamp rule using top
     * and bottom, returning the top edge and the pointer's distance from the popup's vertical
     * center.
     */
    private fun getYOffsetForRightOrLeft(
        targetYOffset: Float,
        popupHeight: Float,
        screenHeight: Float,
        optPadding: Float
    ): Pair<Float, Float> {
        // we expect the pop-up to be centered aligned on the target
        val expectedPopupYStartPosition = targetYOffset - (popupHeight / 2)
        val expectedPopupYEndPosition = targetYOffset + (popupHeight / 2)
        var yOffset = optPadding   // default to the padding
        var yTriangleOffset = 0f

        when {
            expectedPopupYStartPosition < 0 -> { // popup will go off top of screen
                yOffset = optPadding
                yTriangleOffset = expectedPopupYStartPosition - optPadding
            }
            expectedPopupYEndPosition > screenHeight -> { // popup will go off bottom of screen
                yOffset = screenHeight - popupHeight - optPadding
                yTriangleOffset = expectedPopupYEndPosition + optPadding - screenHeight
            }
            else -> { // popup will be centered beside the target w/out issue
                yOffset = expectedPopupYStartPosition
                yTriangleOffset = 0f
            }
        }

        return Pair(yOffset, yTriangleOffset)
    }

    private fun setForAbovePointingDown(targetXDp: Dp, targetYDp: Dp) {
        with(density) {
            // Width is the screen less the full padding, up to the cap; height is the room between
            // the screen top and the pointer tip, less the padding. Example: target y 500 and
            // pointer 12 give height 472.
            popupSizeDp.value = DpSize(
                width = (screenWidth - widthPadding).coerceAtMost(maxWidth).dp,
                height = (targetYDp.value - trianglePointerHeight - heightPadding).coerceAtMost(maxHeight).dp
            )
            // Puts the popup's bottom the pointer height above the target; in the example y is 500
            // - 472 - 12 = 16, so the padding ends up above the popup. The dp value becomes whole
            // pixels, dropping the fraction.
            val y = (targetYDp.value - popupSizeDp.value.height.value - trianglePointerHeight).dp.toPx().toInt()

            val xOffset =
                getXOffsetForAboveOrBelow(targetXDp.value, popupSizeDp.value.width.value, screenWidth, (widthPadding / 2f))
            popupOffset = IntOffset(xOffset.first.dp.toPx().toInt(), y)

            xTriangleOffset = xOffset.second.dp
            popupPlacementEnum = PopupPlacementEnum.ABOVE_POINTING_DOWN
        }
    }

    private fun setForBelowPointingUp(targetXDp: Dp, targetYDp: Dp) {
        with(density) {
            // Height is the room from below the pointer down to the screen bottom, less the
            // padding, capped.
            popupSizeDp.value = DpSize(
                width = (screenWidth - widthPadding).coerceAtMost(maxWidth).dp,
                height = (screenHeight - targetYDp.value - heightPadding - trianglePointerHeight)
                    .coerceAtMost(maxHeight).dp
            )

            // Top edge starts right under the pointer.
            val y = (targetYDp.value + trianglePointerHeight).dp.toPx().toInt()
            val xOffset =
                getXOffsetForAboveOrBelow(targetXDp.value, popupSizeDp.value.width.value, screenWidth, (widthPadding / 2f))
            popupOffset = IntOffset(xOffset.first.dp.toPx().toInt(), y)

            xTriangleOffset = xOffset.second.dp
            popupPlacementEnum = PopupPlacementEnum.BELOW_POINTING_UP
        }
    }

    private fun setForLeftPointingRight(targetXDp: Dp, targetYDp: Dp) {
        with(density) {
            // Mirror of the above case on the x axis: width is the room left of the pointer, and
            // height spans the screen less the padding, up to the cap.
            popupSizeDp.value = DpSize(
                width = (targetXDp.value - trianglePointerHeight - widthPadding).coerceAtMost(maxWidth).dp,
                height = (screenHeight - heightPadding).coerceAtMost(maxHeight).dp
            )
            // The popup's right edge ends the pointer height left of the target.
            val x = (targetXDp.value - popupSizeDp.value.width.value - trianglePointerHeight).dp.toPx().toInt()

            val yOffset = getYOffsetForRightOrLeft(targetYDp.value, popupSizeDp.value.height.value, screenHeight, heightPadding / 2f)
            popupOffset = IntOffset(x, yOffset.first.dp.toPx().toInt())

            yTriangleOffset = yOffset.second.dp
            popupPlacementEnum = PopupPlacementEnum.LEFT_POINTING_RIGHT
        }
    }

    private fun setForRightPointingLeft(targetXDp: Dp, targetYDp: Dp) {
        with(density) {
            popupSizeDp.value = DpSize(
                width = (screenWidth - targetXDp.value - trianglePointerHeight - widthPadding).coerceAtMost(maxWidth).dp,
                height = (screenHeight - heightPadding).coerceAtMost(maxHeight).dp
            )
            // Left edge starts right after the pointer.
            val x = (targetXDp.value + trianglePointerHeight).dp.toPx().toInt()
            val yOffset = getYOffsetForRightOrLeft(targetYDp.value, popupSizeDp.value.height.value, screenHeight, (heightPadding / 2f))
            popupOffset = IntOffset(x, yOffset.first.dp.toPx().toInt())

            yTriangleOffset = yOffset.second.dp
            popupPlacementEnum = PopupPlacementEnum.RIGHT_POINTING_LEFT
        }
    }

    /**
     * Can be run again after updateScreenHeight; each run overwrites the size, offset, placement
     * and the chosen axis's pointer offset.
     */
    fun determinePopupPlacement() {
        val targetXDp = with(density) { target.x.toDp() }
        val targetYDp = with(density) { target.y.toDp() }

        // A requested side is used as is, with no check that it has room.
        if (optRequestedPlacement != PopupPlacementEnum.UNKNOWN) {
            // Any value other than the four sides throws, and since init calls this method, the
            // exception comes out of the constructor.
            when (optRequestedPlacement) {
                PopupPlacementEnum.LEFT_POINTING_RIGHT -> {
                    setForLeftPointingRight(targetXDp, targetYDp)
                }
                PopupPlacementEnum.RIGHT_POINTING_LEFT -> {
                    setForRightPointingLeft(targetXDp, targetYDp)
                }
                PopupPlacementEnum.ABOVE_POINTING_DOWN -> {
                    setForAbovePointingDown(targetXDp, targetYDp)
                }
                PopupPlacementEnum.BELOW_POINTING_UP -> {
                    setForBelowPointingUp(targetXDp, targetYDp)
                }
                else -> {
                    // this should never happen
                    throw IllegalArgumentException("the optional placement needs to be left, right, above, or below")
                }
            }
        } else {
            // Landscape chooses left or right, portrait chooses above or below.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Both areas span the full height, so this compares targetX with screenWidth -
                // targetX: on an 800-wide screen, a target at 300 gives the right side. Ties go
                // right.
                val leftAreaOfRect = calculateArea(0f, targetXDp.value, 0f, screenHeight)
                val rightAreaOfRect = calculateArea(targetXDp.value, screenWidth, 0f, screenHeight)
                if (leftAreaOfRect > rightAreaOfRect) {
                    setForLeftPointingRight(targetXDp, targetYDp)
                } else {
                    setForRightPointingLeft(targetXDp, targetYDp)
                }
            } else {
                // Same test on rows: the taller free side wins, and ties go below.
                val aboveAreaOfRect = calculateArea(0f, screenWidth, 0f, targetYDp.value)
                val belowAreaOfRect = calculateArea(0f, screenWidth, targetYDp.value, screenHeight)
                if (aboveAreaOfRect > belowAreaOfRect) {
                    setForAbovePointingDown(targetXDp, targetYDp)
                } else {
                    setForBelowPointingUp(targetXDp, targetYDp)
                }
            }
        }
    }


    /**
     * Only stores the value; nothing is recomputed until determinePopupPlacement runs again, and
     * the width stays fixed from construction.
     */
    fun updateScreenHeight(height: Dp) {
        screenHeight = height.value
    }

}

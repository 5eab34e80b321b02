package quabevio.melvovio.fragments.reader.view.popups

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/**
 * Class for calculating the position of the text selection popup.
 *
 * @constructor Determines the placement of the text selection popup.
 *
 * @param scrollMode Scroll mode of the parent web view.
 * @param actualRect Bounds of the selected text.
 * @param screenWidth Screen width.
 * @param screenHeight Screen height.
 * @param webViewSize Web view size.
 * @param popupSize Popup size.
 * @param trianglePointerHeight Height of the triangle pointer.
 * @param density Density.
 */
class TextSelectionPopupCalculations(
    private val scrollMode: Int,
    private val actualRect: Rect,
    private val screenWidth: Dp,
    private val screenHeight: Dp,
    private val webViewSize: IntSize,
    private val popupSize: DpSize,
    private val trianglePointerHeight: Dp,
    private val density: Density
) {
    var popupOffset = IntOffset.Zero
    /**
     * Triangle offsets stay zero unless the chosen placement clamps the popup. A failed attempt
     * returns before touching them, so no earlier try leaves a stale value.
     */
    var xTriangleOffset = 0.dp
    var yTriangleOffset = 0.dp
    /**
     * After init this is never UNKNOWN: either a placement that fits sets its value, or
     * findCenterOffset sets CENTER.
     */
    var popupPlacementEnum: PopupPlacementEnum = PopupPlacementEnum.UNKNOWN

    init {
        // Placement runs once at construction, so every result field below is final once the
        // constructor returns and never reflects later changes.
        determineTextSelectionPopupPlacement()
    }

    /**
     * Determines the placement of the text selection popup.
     */
    private fun determineTextSelectionPopupPlacement() {
        with(density) {
            when (scrollMode) {
                // Priority is above, below, right, then left. If only one edge of the selection is
                // visible, only the side next to that edge is tried. If neither edge is visible,
                // the popup falls through to the centre.
                1 -> { // selection visibility is checked against the web view height
                    val topVisible = actualRect.top >= 0
                    val bottomVisible = webViewSize.height.toDp() >= actualRect.bottom.toDp()
                    if (topVisible && bottomVisible) {
                        if (
                            placeOnTopPointingDown(actualRect.topCenter) ||
                            placeOnBottomPointingUp(actualRect.bottomCenter) ||
                            placeOnRightPointingLeft(actualRect.centerRight) ||
                            placeOnLeftPointingRight(actualRect.centerLeft)
                        ) return
                    } else if (bottomVisible) {
                        if (placeOnBottomPointingUp(actualRect.bottomCenter)) return
                    } else if (topVisible) {
                        if (placeOnTopPointingDown(actualRect.topCenter)) return
                    }
                }

                2 -> { // selection visibility is checked against the web view width
                    // Side placement is tried only when the selection lies fully within the web
                    // view width. Any other scrollMode value goes straight to the centre.
                    if (actualRect.left >= 0 && webViewSize.width.toDp() >= actualRect.right.toDp() &&
                        (
                            placeOnTopPointingDown(actualRect.topCenter) ||
                                placeOnBottomPointingUp(actualRect.bottomCenter) ||
                                placeOnRightPointingLeft(actualRect.centerRight) ||
                                placeOnLeftPointingRight(actualRect.centerLeft)
                            )
                    ) return
                }
            }

            // Reached when no side placement fits or scrollMode is neither 1 nor 2.
            findCenterOffset()
        }
    }

    /**
     * Finds the center offset of the selected text popup.
     */
    private fun findCenterOffset() {
        with(density) {
            val screenRect = Rect(
                left = 0f,
                top = 0f,
                right = screenWidth.toPx(),
                bottom = screenHeight.toPx()
            )
            // Centres on the screen and ignores the selection. A 360x640dp screen with a 200x100dp
            // popup gives (80, 270)dp.
            val xOffset: Dp = screenRect.center.x.toDp() - popupSize.width / 2
            val yOffset: Dp = screenRect.center.y.toDp() - popupSize.height / 2

            // toInt() truncates the pixel values toward zero.
            popupOffset = IntOffset(
                x = xOffset.toPx().toInt(),
                y = yOffset.toPx().toInt()
            )
            popupPlacementEnum = PopupPlacementEnum.CENTER
        }
    }

    /**
     * Place popup below the selected text.
     *
     * @param bottomCenter Bottom center offset of the selected text.
     * @return True if popup can be placed below the selected text, false otherwise.
     */
    private fun placeOnBottomPointingUp(bottomCenter: Offset): Boolean {
        with(density) {
            var yOffset: Dp = bottomCenter.y.toDp() + popupSize.height

            // Below fits only if the selection bottom plus popup height plus pointer height stays
            // within screenHeight.
            if (yOffset + trianglePointerHeight <= screenHeight) {
                var xOffset: Dp = bottomCenter.x.toDp() - popupSize.width / 2
                if (xOffset < 16.dp) {
                    // The pointer moves by the same amount the popup was pushed. If bottomCenter.x
                    // is 40dp and the popup is 200dp wide, xOffset is -60dp, so xTriangleOffset
                    // becomes -76dp and xOffset becomes 16dp.
                    xTriangleOffset = -(16.dp - xOffset) // shift triangle pointer left by the clamped amount
                    xOffset = 16.dp
                } else if (xOffset + popupSize.width > screenWidth) {
                    val clampedXOffset = screenWidth - popupSize.width - 16.dp
                    // On a 360dp screen with a 200dp popup at xOffset 200dp, the clamp gives 144dp
                    // and xTriangleOffset becomes 56dp.
                    xTriangleOffset = (xOffset - clampedXOffset) // shift triangle pointer right by the clamped amount
                    xOffset = clampedXOffset
                }
                // The final top sits one pointer height plus a 10dp gap below the selection.
                yOffset = bottomCenter.y.toDp() + trianglePointerHeight + 10.dp // offset for pointer height

                popupOffset = IntOffset(
                    x = xOffset.toPx().toInt(),
                    y = yOffset.toPx().toInt()
                )
                popupPlacementEnum = PopupPlacementEnum.BELOW_POINTING_UP

                return true
            }
            return false
        }
    }

    /**
     * Place popup on the left side of the selected text.
     *
     * @param centerLeft Center left offset of the selected text.
     * @return True if popup can be placed on the left side of the selected text, false otherwise.
     */
    private fun placeOnLeftPointingRight(centerLeft: Offset): Boolean {
        with(density) {
            val xOffset: Dp = centerLeft.x.toDp() - popupSize.width - trianglePointerHeight

            // Left fits only if the popup and the pointer both fit between x = 0 and the
            // selection's left edge.
            if (xOffset >= 0.dp) {
                var yOffset: Dp = centerLeft.y.toDp() - popupSize.height / 2

                if (yOffset < 16.dp) { // have top padding of 16dp
                    yTriangleOffset = -(16.dp - yOffset) // shift triangle pointer up by the clamped amount
                    yOffset = 16.dp
                } else if (yOffset + popupSize.height > screenHeight) { // have bottom padding of 16dp
                    val clampedYOffset = screenHeight - popupSize.height - 16.dp
                    yTriangleOffset = yOffset - clampedYOffset // shift triangle pointer down by the clamped amount
                    yOffset = clampedYOffset
                }

                // This x equals the xOffset checked above, so the popup's right edge sits one
                // pointer height left of the selection.
                popupOffset = IntOffset(
                    x = (
                        centerLeft.x.toDp() - popupSize.width -
                            trianglePointerHeight
                        ).toPx().toInt(),
                    y = yOffset.toPx().toInt()
                )
                popupPlacementEnum = PopupPlacementEnum.LEFT_POINTING_RIGHT

                return true
            }
            return false
        }
    }

    /**
     * Place popup on the right side of the selected text.
     *
     * @param centerRight Center right offset of the selected text.
     * @return True if popup can be placed on the right side of the selected text, false otherwise.
     */
    private fun placeOnRightPointingLeft(centerRight: Offset): Boolean {
        with(density) {
            val xOffset: Dp = centerRight.x.toDp() + popupSize.width

            // Right fits only if the selection's right edge plus popup width plus pointer height
            // stays within screenWidth.
            if (xOffset + trianglePointerHeight <= screenWidth) {
                var yOffset: Dp = centerRight.y.toDp() - popupSize.height / 2

                if (yOffset < 16.dp) { // have top padding of 16dp
                    yTriangleOffset = -(16.dp - yOffset) // shift triangle pointer up by the clamped amount
                    yOffset = 16.dp
                } else if (yOffset + popupSize.height > screenHeight) { // have bottom padding of 16dp
                    val clampedYOffset = screenHeight - popupSize.height - 16.dp
                    yTriangleOffset = yOffset - clampedYOffset // shift triangle pointer down by the clamped amount
                    yOffset = clampedYOffset
                }

                // The popup's left edge sits one pointer height right of the selection.
                popupOffset = IntOffset(
                    x = (centerRight.x.toDp() + trianglePointerHeight).toPx().toInt(),
                    y = yOffset.toPx().toInt()
                )
                popupPlacementEnum = PopupPlacementEnum.RIGHT_POINTING_LEFT

                return true
            }
            return false
        }
    }

    /**
     * Place popup above the selected text.
     *
     * @param topCenter Top center offset of the selected text.
     * @return True if popup can be placed above the selected text, false otherwise.
     */
    private fun placeOnTopPointingDown(topCenter: Offset): Boolean {
        with(density) {
            val yOffset: Dp = topCenter.y.toDp() - popupSize.height - trianglePointerHeight

            // Above fits only if the popup and the pointer both fit between y = 0 and the
            // selection top.
            if (yOffset >= 0.dp) {
                var xOffset: Dp = topCenter.x.toDp() - popupSize.width / 2
                if (xOffset < 16.dp) {
                    xTriangleOffset = -(16.dp - xOffset) // shift triangle pointer left by the clamped amount
                    xOffset = 16.dp
                } else if (xOffset + popupSize.width > screenWidth) {
                    val clampedXOffset = screenWidth - popupSize.width - 16.dp
                    xTriangleOffset = (xOffset - clampedXOffset) // shift triangle pointer right by the clamped amount
                    xOffset = clampedXOffset
                }

                val yOffsetFinal: Dp = topCenter.y.toDp() - popupSize.height - trianglePointerHeight

                popupOffset = IntOffset(
                    x = xOffset.toPx().toInt(),
                    y = yOffsetFinal.toPx().toInt()
                )
                popupPlacementEnum = PopupPlacementEnum.ABOVE_POINTING_DOWN

                return true
            }

            return false
        }
    }
}

/*
 * Popup request anchored to a target, built from either a rectangle or an offset through the two
 * public constructors, while the private primary constructor leaves both null. getTargetOffset
 * turns whichever was supplied into a window-space point: an offset is returned as is, and a
 * rectangle is scaled by density, shifted by the window position of the originating window's web
 * view, and reduced to its center.
 */
package quabevio.melvovio.fragments.main.data

import android.graphics.Rect

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum

class OpenMainViewPopupPointingToTarget private constructor(
    override val startNavKey: NavKey,
    override val launchedFromWindowId: Int,
    override val popupSizePreference: PopupSizePreferenceEnum
): IOpenMainViewPopupWithTarget() {
    //The rect should inform the position of the Popup.  The precedence should be the offset
    private var rect: Rect? = null
    /**
     * Only the offset constructor sets this, and getTargetOffset checks it before rect.
     */
    private var offset: Offset? = null
    override var optPopupPlacementEnum: PopupPlacementEnum = PopupPlacementEnum.UNKNOWN

    /**
     * Rect values are treated as unscaled units and are multiplied by density later; placement
     * stays UNKNOWN for this form.
     */
    constructor(
        startNavKey: NavKey,
        launchedFromWindowId: Int,
        rect: Rect,
        popupSizePreference: PopupSizePreferenceEnum = PopupSizePreferenceEnum.MAX_SIZE,
    ): this(
        startNavKey,
        launchedFromWindowId,
        popupSizePreference = popupSizePreference
    ) {
        this.rect = rect
    }

    /**
     * This form can also carry a placement hint, which is exposed through optPopupPlacementEnum.
     */
    constructor(
        startNavKey: NavKey,
        launchedFromWindowId: Int,
        offset: Offset,
        optPopupPlacementEnum: PopupPlacementEnum = PopupPlacementEnum.UNKNOWN,
        popupSizePreference: PopupSizePreferenceEnum = PopupSizePreferenceEnum.MAX_SIZE,
    ): this(startNavKey, launchedFromWindowId, popupSizePreference = popupSizePreference) {
        this.offset = offset
        this.optPopupPlacementEnum = optPopupPlacementEnum
    }

    override fun getTargetOffset(density: Density): Offset {
        offset?.also { return it }
        // The web view is looked up by launchedFromWindowId, so the rectangle is read relative to
        // that window's web view.
        val offsetForRect = rect?.let { rect ->
            val textArgWebViewData = BibleWebViewRepo.getWebViewDataForWindowId(this.launchedFromWindowId)
            val webViewOffset = textArgWebViewData?.value?.layoutCoordinates?.let { layoutCoordinates ->
                if(layoutCoordinates.isAttached.not())
                    Offset.Zero
                else
                    textArgWebViewData.value.layoutCoordinates?.positionInWindow() ?: Offset.Zero
            } ?: Offset.Zero

            // Example: with density 2, left 10 and right 30 become 20 and 60; with a web view x
            // offset of 100, the center x is 140.
            val scaledRect = with(density) {
                androidx.compose.ui.geometry.Rect(
                    left = rect.left * this.density,
                    right = rect.right * this.density,
                    top = rect.top * this.density,
                    bottom = rect.bottom * this.density,
                )
            }
            scaledRect.translate(webViewOffset).center
        } ?: Offset.Zero
        return offsetForRect
    }
}

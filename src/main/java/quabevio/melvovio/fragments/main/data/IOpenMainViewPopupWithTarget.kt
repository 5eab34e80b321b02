package quabevio.melvovio.fragments.main.data

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum

/**
 * This an IOpenMainViewPopup that occurs from a target such as a Menu item or otherwise
 * near a button
 */
abstract class IOpenMainViewPopupWithTarget: IOpenMainViewPopup() {
    /**
     * A var, so placement can be changed after construction; the shown implementation defaults it
     * to UNKNOWN.
     */
    abstract var optPopupPlacementEnum: PopupPlacementEnum
    abstract override val startNavKey: NavKey

    /**
     * Density is passed in so implementations can turn stored target units into pixels when asked.
     */
    abstract fun getTargetOffset(density: Density): Offset
}

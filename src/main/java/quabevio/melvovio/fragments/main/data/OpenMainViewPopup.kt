/*
 * Popup request with no target position; if the size preference is omitted it defaults to
 * MAX_SIZE, unlike the dialog variant, which requires one.
 */
package quabevio.melvovio.fragments.main.data

import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum

class OpenMainViewPopup(
    override val startNavKey: NavKey,
    override val launchedFromWindowId: Int,
    override val popupSizePreference: PopupSizePreferenceEnum = PopupSizePreferenceEnum.MAX_SIZE
): IOpenMainViewPopup() {
}

/*
 * Popup request with no target position, where the caller must always supply the size preference,
 * start key and originating window id.
 */
package quabevio.melvovio.fragments.main.data

import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum

class OpenDialogMainPopupView(
    override val startNavKey: NavKey,
    override val launchedFromWindowId: Int,
    override val popupSizePreference: PopupSizePreferenceEnum
): IOpenMainViewPopup()

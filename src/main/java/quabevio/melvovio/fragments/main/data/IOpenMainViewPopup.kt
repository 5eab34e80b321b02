/*
 * Base contract for a request to open a popup in the main view, naming the originating window,
 * starting navigation key and size preference.
 */
package quabevio.melvovio.fragments.main.data

import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum

abstract class IOpenMainViewPopup: IOpenMainViewPopupEvents {
    abstract val launchedFromWindowId: Int
    abstract val startNavKey: NavKey
    abstract val popupSizePreference: PopupSizePreferenceEnum
}

/*
 * Bundles whether a popup is shown, its untyped payload, the window that launched it, and dismiss
 * and controller-update callbacks.
 */
package quabevio.melvovio.fragments.reader.models.dataModels

import quabevio.melvovio.common.navigation.Nav3Controller

data class MainViewPopupListenerStateModel(
    val showPopup: Boolean,
    val data: Any?,
    val launchedFromWindowId: Int,
    val onDismissPopup: () -> Unit,
    val onUpdateNav3Controller: (controller: Nav3Controller) -> Unit
)

/*
 * Fills MainViewPopup's parameters from the popup listener state and a Nav3Controller. It takes
 * the window id and the dismiss callback from the state model, and it takes navigation from the
 * controller.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.reader.models.dataModels.MainViewPopupListenerStateModel
import quabevio.melvovio.fragments.reader.view.popups.PopupCalculations

class MainViewPopupContent(
    private val popupListenerStateModel: MainViewPopupListenerStateModel,
    private val popupCalculations: PopupCalculations,
    private val backStack: SnapshotStateList<NavKey>,
    private val popupNav3Controller: Nav3Controller,
) {
    @Composable
    operator fun invoke() {
        MainViewPopup(
            windowId = popupListenerStateModel.launchedFromWindowId,
            popupCalculations = popupCalculations,
            backStack = backStack,
            onNavigate = popupNav3Controller.onNavigate,
            onBack = remember(popupNav3Controller) { { popupNav3Controller.onBack() } },
            onFinish = popupListenerStateModel.onDismissPopup
        )
    }

}

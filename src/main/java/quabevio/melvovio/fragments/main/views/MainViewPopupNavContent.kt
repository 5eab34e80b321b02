/*
 * Fills MainViewPopupNavigation's parameters from the popup listener state and a Nav3Controller.
 * It takes the window id and dismiss callback from the state model and navigation from the
 * controller, and it gives a ViewModel-change handler that does nothing.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigation
import quabevio.melvovio.fragments.reader.models.dataModels.MainViewPopupListenerStateModel

class MainViewPopupNavContent(
    private val popupListenerStateModel: MainViewPopupListenerStateModel,
    private val backStack: SnapshotStateList<NavKey>,
    private val popupNav3Controller: Nav3Controller,
) {
    @Composable
    operator fun invoke() {
        MainViewPopupNavigation(
            launchedFromWindowId = popupListenerStateModel.launchedFromWindowId,
            onViewModelChanged = remember { { _: ViewModel? -> } },
            backStack = backStack,
            onNavigate = popupNav3Controller.onNavigate,
            onBack = remember(popupNav3Controller) { { popupNav3Controller.onBack() } },
            onFinish = popupListenerStateModel.onDismissPopup
        )
    }
}

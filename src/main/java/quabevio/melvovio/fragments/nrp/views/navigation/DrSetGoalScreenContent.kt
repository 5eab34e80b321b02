/*
 * Draws the set-goal screen from a view model the caller supplies rather than one looked up here.
 * Its state is collected with lifecycle awareness, so the screen recomposes on each new state.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.nrp.viewmodels.DRSetGoalViewModel
import quabevio.melvovio.fragments.nrp.views.DRSetGoalScreen

class DrSetGoalScreenContent(
    private val vm: DRSetGoalViewModel,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        DRSetGoalScreen(
            vm.stateModel.collectAsStateWithLifecycle().value,
            onBack
        )
    }
}

/*
 * Draws the schedule screen from a view model that the caller supplies, handing it the latest
 * state model and the back callback.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.nrp.viewmodels.DRViewScheduleViewModel
import quabevio.melvovio.fragments.nrp.views.DRViewScheduleScreen

class DailyReadingViewScheduleContent(
    private val vm: DRViewScheduleViewModel,
    private val onBack: () -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The state is collected only while the lifecycle is at least STARTED, and each new state
        // recomposes the schedule screen.
        val screenModel by vm.stateModel.collectAsStateWithLifecycle()
        DRViewScheduleScreen(
            screenModel = screenModel,
            onBack = onBack
        )
    }
}

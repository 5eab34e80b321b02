/*
 * Draws the template detail screen from a view model that the caller supplies, passing its latest
 * state model and the back callback through.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.nrp.viewmodels.DRTemplateDetailViewModel
import quabevio.melvovio.fragments.nrp.views.DRTemplateDetailScreen

class DailyReadingTemplateDetailContent(
    private val vm: DRTemplateDetailViewModel,
    private val onBack: () -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The state is collected only while the lifecycle is at least STARTED, and each new state
        // recomposes the screen.
        val screenModel by vm.stateModel.collectAsStateWithLifecycle()
        DRTemplateDetailScreen(stateModel = screenModel, onBack = onBack)
    }
}

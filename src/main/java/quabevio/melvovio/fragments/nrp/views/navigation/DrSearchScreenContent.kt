/*
 * Shows the daily-reading search screen with state from a DRSearchViewModel created without a
 * factory. Picking a template item navigates to the template detail key built from that item's
 * ids.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.viewmodels.DRSearchViewModel
import quabevio.melvovio.fragments.nrp.views.DRSearch

class DrSearchScreenContent(
    private val onBack: () -> Unit,
    private val onNavigate: (NavKey) -> Unit
) {
    @Composable
    operator fun invoke(
        it: DailyReadingNavKey.DailyReadingSearchScreen
    ) {
        val vm = viewModel<DRSearchViewModel>()
        DRSearch(
            vm.stateModel.collectAsStateWithLifecycle().value,
            onBack,
            remember(onNavigate) { { item: DRTemplateItem -> selectTemplate(onNavigate, item) } }
        )
    }

    companion object {
        /**
         * The template id goes first and the product id second, matching the detail key's
         * constructor order.
         */
        private fun selectTemplate(block: (NavKey) -> Unit, item: DRTemplateItem) {
            block(DailyReadingNavKey.DailyReadingTemplateDetailScreen(item.templateId, item.productId))
        }
    }
}

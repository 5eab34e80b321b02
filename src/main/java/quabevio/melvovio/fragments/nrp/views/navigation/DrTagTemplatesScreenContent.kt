/*
 * Builds the tag templates screen. The key's tag id and title feed the view model factory, and the
 * state is collected with the lifecycle. A click on a template looks up an existing plan for it,
 * and the result decides which key is pushed through onNavigate.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.nrp.viewmodels.DRTagTemplatesViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRTagTemplatesViewModelFactory
import quabevio.melvovio.fragments.nrp.views.DRTagTemplatesScreen

import unnamed.DailyReadingManager

/**
 * Shows the templates of a tag; an opened template leads to its schedule when a plan
 * already exists for it, otherwise to the template details.
 */
class DrTagTemplatesScreenContent(
    private val onBack: () -> Unit,
    private val onNavigate: (NavKey) -> Unit
) {

    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingTagTemplatesScreen) {
        // The factory inputs come from the key, but an existing view model in the owner is reused
        // and this factory is then ignored.
        val factory = DRTagTemplatesViewModelFactory(key.tagId, key.title)
        val viewModel: DRTagTemplatesViewModel = viewModel(factory = factory)
        val state by viewModel.stateModel.collectAsStateWithLifecycle()

        DRTagTemplatesScreen(
            stateModel = state,
            onBack = onBack,
            onTemplateClick = { item ->
                val plan = DailyReadingManager.getInstance().findPlanByTemplateId(item.templateId)
                if (plan != null) {
                    // A plan for this template already exists, so its schedule opens, keyed by the
                    // plan's GetObjectId.
                    onNavigate(DailyReadingNavKey.DailyReadingViewScheduleScreen(plan.GetObjectId()))
                } else {
                    // With no plan yet, the template detail screen gets both the template id and
                    // the product id from the clicked item.
                    onNavigate(
                        DailyReadingNavKey.DailyReadingTemplateDetailScreen(
                            templateId = item.templateId,
                            productId = item.productId
                        )
                    )
                }
            }
        )
    }
}

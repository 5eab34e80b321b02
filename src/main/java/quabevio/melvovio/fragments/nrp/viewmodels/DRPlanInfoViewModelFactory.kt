package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating [DRPlanInfoViewModel] with parameters (planId, templateId, heroUrl)
 *
 * Usage:
 * ```kotlin
 * val viewModel: DRPlanInfoViewModel by viewModels {
 *     DRPlanInfoViewModelFactory(
 *         planId = planId,
 *         templateId = templateId,
 *         heroUrl = heroUrl,
 *         onNavigatePreferredTranslation = { pId, tId, hUrl -> ... },
 *         onNavigateSetGoal = { pId, tId, hUrl -> ... },
 *         onPlanDeleted = { ... }
 *     )
 * }
 * ```
 *
 * @param planId The plan ID
 * @param templateId The template ID
 * @param heroUrl Hero image URL for the plan
 * @param onNavigatePreferredTranslation Called when should navigate to preferred translations fragment
 * @param onNavigateSetGoal Called when should navigate to set goal fragment
 * @param onPlanDeleted Called when plan is deleted
 */
class DRPlanInfoViewModelFactory(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String = "",
    private val onNavigatePreferredTranslation: (Long, Long, String) -> Unit,
    private val onNavigateSetGoal: (Long, Long, String) -> Unit,
    private val onPlanDeleted: () -> Unit,
) : ViewModelProvider.Factory {

    /**
     * The requested modelClass is ignored and a DRPlanInfoViewModel is always built, so the cast
     * is unchecked. Asking this factory for any other ViewModel type compiles but throws
     * ClassCastException at the caller. The plan ID, template ID, hero URL and all three callbacks
     * are passed straight through.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DRPlanInfoViewModel(planId, templateId, heroUrl, onNavigatePreferredTranslation, onNavigateSetGoal, onPlanDeleted) as T
}

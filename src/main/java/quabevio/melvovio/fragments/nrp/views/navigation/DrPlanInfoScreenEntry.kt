/*
 * Turns a plan-info navigation key into its screen. The key's plan id, template id and hero URL,
 * plus remembered callbacks for moving forward and for unwinding the back stack, go into a
 * view-model factory. The view model reloads on every resume, and DRPlanInfoScreen draws its state
 * under a dark reading theme.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.nrp.viewmodels.DRPlanInfoViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRPlanInfoViewModelFactory
import quabevio.melvovio.fragments.nrp.views.DRPlanInfoScreen
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

internal class DrPlanInfoScreenEntry(
    private val onNavigate: (NavKey) -> Unit,
    private val backStack: SnapshotStateList<NavKey>,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingPlanInfoScreen) {
        val planId = key.planId
        val templateId = key.templateId
        val heroUrl = key.heroUrl
        // Remembered per onNavigate, so the lambda keeps its identity across recompositions until
        // the callback itself changes.
        val navigateToPreferredTranslationsWithPlan = remember(onNavigate) {
            { planId: Long, templateId: Long, heroUrl: String ->
                navigateToPreferredTranslations(
                    onNavigate,
                    planId,
                    templateId,
                    heroUrl
                )
            }
        }
        val navigateToSetGoalWithPlan = remember(onNavigate) {
            { planId: Long, templateId: Long, heroUrl: String ->
                navigateToSetGoal(
                    onNavigate,
                    planId,
                    templateId,
                    heroUrl
                )
            }
        }
        // Unlike the two lambdas above, this one edits backStack directly instead of calling
        // onNavigate.
        val navigateToRemindersWithBack = remember(backStack) {
            {
                // Pop back to the featured screen, always keeping the root entry.
                while (backStack.size > 1 && backStack.lastOrNull() !is DailyReadingNavKey.DailyReadingFeaturedScreen) {
                    // Example: a stack of Featured, Info and SetGoal pops SetGoal and Info, then
                    // stops at Featured. With no Featured entry, the loop stops once one entry
                    // remains.
                    backStack.removeLastOrNull()
                }
            }
        }
        // A new factory is built on each recomposition, but viewModel returns the instance already
        // stored for this owner, so only the first factory is used.
        val planInfoViewModelFactory = DRPlanInfoViewModelFactory(
            planId,
            templateId,
            heroUrl,
            navigateToPreferredTranslationsWithPlan,
            navigateToSetGoalWithPlan,
            navigateToRemindersWithBack,
        )
        val planInfoViewModel: DRPlanInfoViewModel =
            viewModel(factory = planInfoViewModelFactory)
        // Reload the plan each time the screen resumes.
        LifecycleResumeEffect(Unit) {
            planInfoViewModel.reload()
            // There is nothing to undo on pause or dispose; the effect exists only for its resume
            // hook.
            onPauseOrDispose { }
        }
        val theme = ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value
        // The current reading mode is used only when isDarkTheme accepts it; otherwise NIGHT_THEME
        // is used.
        QuabeVioTheme(if (ReadingModeThemeEnum.isDarkTheme(theme)) theme else ReadingModeThemeEnum.NIGHT_THEME) {
            DRPlanInfoScreen(
                planInfoViewModel.stateModel.collectAsStateWithLifecycle().value,
                onBack
            )
        }
    }

    companion object {
        private fun navigateToSetGoal(
            onNavigate: (NavKey) -> Unit,
            planId: Long,
            templateId: Long,
            heroUrl: String
        ) {
            // Passes true as the fourth argument, while the preferred-translations entry builds
            // the same key without it.
            onNavigate(DailyReadingNavKey.DailyReadingSetGoalScreen(planId, templateId, heroUrl, true))
        }

        private fun navigateToPreferredTranslations(
            onNavigate: (NavKey) -> Unit,
            planId: Long,
            templateId: Long,
            heroUrl: String
        ) {
            // The trailing true lands in the key's isEditing, which DrPreferredTranslationsEntry
            // reads as fromInfo.
            onNavigate(
                DailyReadingNavKey.DailyReadingPreferredTranslationsScreen(
                    planId,
                    templateId,
                    heroUrl,
                    true
                )
            )
        }

    }
}

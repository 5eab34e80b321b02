/*
 * Turns a preferred-translations navigation key into its screen. The plan id, template id, hero
 * URL and isEditing flag go into a view-model factory together with a remembered set-goal callback
 * and the back and finish callbacks. DRPreferredTranslationsScreen draws the view model's state
 * under the current reading mode if isDarkTheme accepts it, otherwise under NIGHT_THEME.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.nrp.viewmodels.DRPreferredTranslationsViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRPreferredTranslationsViewModelFactory
import quabevio.melvovio.fragments.nrp.views.DRPreferredTranslationsScreen
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

internal class DrPreferredTranslationsEntry(
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit,
    private val onFinish: () -> Unit,
) {
    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingPreferredTranslationsScreen) {
        val planId = key.planId
        val templateId = key.templateId
        val heroUrl = key.heroUrl
        // This is true when plan info opened the screen, because plan info builds this key with
        // true.
        val fromInfo = key.isEditing
        // Keyed on onNavigate, so the callback handed to the factory keeps the same identity while
        // the navigation callback is unchanged.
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
        val preferredTranslationsViewModelFactory = DRPreferredTranslationsViewModelFactory(
            planId,
            templateId,
            heroUrl,
            fromInfo,
            navigateToSetGoalWithPlan,
            onBack,
            onFinish,
        )

        // The factory is used only when no view model exists yet for this owner; later
        // recompositions receive the stored instance and its original arguments.
        val preferredTranslationVm =
            viewModel<DRPreferredTranslationsViewModel>(factory = preferredTranslationsViewModelFactory)

        val theme = ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value
        QuabeVioTheme(if (ReadingModeThemeEnum.isDarkTheme(theme)) theme else ReadingModeThemeEnum.NIGHT_THEME) {
            DRPreferredTranslationsScreen(
                preferredTranslationVm.stateModel.collectAsStateWithLifecycle().value,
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
            // Omits the fourth argument that plan info passes as true, so the key's declared
            // default for it applies here.
            onNavigate(DailyReadingNavKey.DailyReadingSetGoalScreen(planId, templateId, heroUrl))
        }
    }
}

/*
 * Builds the Set Goal screen from a navigation key. The key's plan, template, hero URL and editing
 * flag go into the view model factory, together with two callbacks: one pushes a reminders key for
 * a given plan, template and hero URL, and the other goes back. The current reading mode then
 * picks the theme, and the screen content is drawn inside it.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.nrp.viewmodels.DRSetGoalViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRSetGoalViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

/**
 * Composable wrapper for the Daily Reading Set Goal flow.
 *
 * This class is responsible for creating the ViewModel and applying the app theme.
 */
class DailyReadingSetGoalScreenContent(
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingSetGoalScreen) {
        val factory = DRSetGoalViewModelFactory(
            key.planId,
            key.templateId,
            key.heroUrl,
            key.isEditing,
            { planId: Long, templateId: Long, heroUrl: String ->
                onNavigate(
                    DailyReadingNavKey.DailyReadingRemindersScreen(
                        planId = planId,
                        templateId = templateId,
                        heroUrl = heroUrl,
                    )
                )
            },
            onBack,
        )
        // The factory is used only when no DRSetGoalViewModel exists yet in the current
        // ViewModelStoreOwner; otherwise the existing instance is returned and the key values
        // above are not applied.
        val viewModel: DRSetGoalViewModel = viewModel(factory = factory)
        // The reading mode is collected only while the lifecycle is at least STARTED, and each new
        // value recomposes the theme choice below.
        val readingMode = ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle().value

        // Non-dark reading modes are shown with the night theme on this screen
        QuabeVioTheme(
            if (!ReadingModeThemeEnum.isDarkTheme(readingMode)) ReadingModeThemeEnum.NIGHT_THEME else readingMode
        ) {
            DrSetGoalScreenContent(viewModel, onBack).invoke()
        }
    }
}

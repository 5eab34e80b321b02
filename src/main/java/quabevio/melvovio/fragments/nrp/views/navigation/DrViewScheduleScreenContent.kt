/*
 * Shows the daily reading schedule screen for the key's plan and connects its view model to
 * navigation. Invoking the object builds a DRViewScheduleViewModel. Its factory gets lambdas that
 * map plan, template and hero URL triples, or a tag id and name, to DailyReadingNavKey
 * destinations. The model reloads on every resume, and the content is themed from the shared
 * reading mode.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.nrp.viewmodels.DRViewScheduleViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRViewScheduleViewModelFactory
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

internal class DrViewScheduleScreenContent(
    private val onFinish: () -> Unit,
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit,
) {

    companion object {
        internal fun navigatePlanInfo(
            navigate: (NavKey) -> Unit,
            planId: Long,
            templateId: Long,
            heroUrl: String,
        ) {
            navigate(
                DailyReadingNavKey.DailyReadingPlanInfoScreen(
                    planId = planId,
                    templateId = templateId,
                    heroUrl = heroUrl,
                ),
            )
        }

        /**
         * Takes the same arguments as navigatePlanInfo, but opens the reminders destination with
         * isEditing set to true.
         */
        internal fun navigateReminders(
            navigate: (NavKey) -> Unit,
            planId: Long,
            templateId: Long,
            heroUrl: String,
        ) {
            navigate(
                DailyReadingNavKey.DailyReadingRemindersScreen(
                    planId = planId,
                    templateId = templateId,
                    heroUrl = heroUrl,
                    isEditing = true,
                ),
            )
        }

        /**
         * Runs on every resume and calls reload each time. The pause or dispose handler is empty,
         * so nothing is undone when the screen pauses.
         */
        internal fun reloadOnResume(
            model: DRViewScheduleViewModel,
            scope: LifecycleResumePauseEffectScope,
        ): LifecyclePauseOrDisposeEffectResult {
            model.reload()
            return scope.onPauseOrDispose { }
        }
    }

    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingViewScheduleScreen) {
        val planId = key.planId

        // The factory only builds the view model the first time for this owner. Later
        // recompositions reuse the existing instance, along with the callbacks captured at that
        // point.
        val viewModel = viewModel<DRViewScheduleViewModel>(
            factory = DRViewScheduleViewModelFactory(
                planId,
                onFinish,
                { p, t, h -> navigateReminders(onNavigate, p, t, h) },
                { p, t, h -> navigatePlanInfo(onNavigate, p, t, h) },
                { p, name ->
                    onNavigate(
                        DailyReadingNavKey.DailyReadingTagTemplatesScreen(
                            tagId = p,
                            title = name,
                        ),
                    )
                },
            ),
        )

        // Using Unit as the key keeps the effect from restarting on recomposition.
        LifecycleResumeEffect(Unit) { reloadOnResume(viewModel, this) }

        val readingMode by ReadingModeUtils.getInstance().readingMode
            .collectAsStateWithLifecycle()
        val useDark = ReadingModeThemeEnum.isDarkTheme(readingMode)
        // A dark reading mode is used as is; any other mode is replaced by NIGHT_THEME.
        val themeMode =
            if (useDark) readingMode else ReadingModeThemeEnum.NIGHT_THEME

        QuabeVioTheme(rmte = themeMode) {
            DailyReadingViewScheduleContent(vm = viewModel, onBack = onBack)()
        }
    }
}

/*
 * Shows the daily-reading reminders screen for a nav key. It builds a view model from the key's
 * plan, template, hero URL and editing flag plus the two callbacks, and shows a short toast for
 * each download-failure value. It then draws the screen from the view model's state, inside a
 * theme picked from the current reading mode.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRRemindersViewModel
import quabevio.melvovio.fragments.nrp.viewmodels.DRRemindersViewModelFactory
import quabevio.melvovio.fragments.nrp.views.DRRemindersScreen
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

class DrRemindersScreenContent(
    private val onBack: () -> Unit,
    private val onFinish: () -> Unit
) {
    @Composable
    operator fun invoke(key: DailyReadingNavKey.DailyReadingRemindersScreen) {
        val context = LocalContext.current
        // The factory is only used when the owner has no DRRemindersViewModel yet, so an existing
        // instance comes back unchanged even if this key carries other values.
        val remindersVM = viewModel<DRRemindersViewModel>(
            factory = DRRemindersViewModelFactory(
                key.planId,
                key.templateId,
                key.heroUrl,
                key.isEditing,
                remember(onBack) { { _: Long -> onBack() } },
                onFinish
            )
        )
        // Keyed on the view model, so collection restarts only for a different instance and is
        // cancelled when this content leaves composition.
        LaunchedEffect(remindersVM) {
            remindersVM.downloadFailed.collect {
                Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
            }
        }
        // Collected as state so the theme below recomposes whenever the reading mode changes.
        val readingMode by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
        // Light reading modes fall back to the night theme
        QuabeVioTheme(
            if (ReadingModeThemeEnum.isDarkTheme(readingMode))
                readingMode
            else
                ReadingModeThemeEnum.NIGHT_THEME
        ) {
            DRRemindersScreen(
                remindersVM.stateModel.collectAsStateWithLifecycle().value,
                onBack
            )
        }
    }
}

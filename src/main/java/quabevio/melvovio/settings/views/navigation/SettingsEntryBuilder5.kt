/*
 * Shows the color settings screen from the current settings snapshot, forwarding a chosen color id
 * as a color selection key.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import quabevio.melvovio.settings.repo.SettingsCoreData
import quabevio.melvovio.settings.views.colorSettings.ColorSettings

class SettingsEntryBuilder5(
    private val settingsDataState: State<SettingsCoreData>,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {

    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.ColorSettings) {
        // Reading State.value inside the composable subscribes it, so a new settings snapshot
        // recomposes this screen with fresh colors.
        val colors = settingsDataState.value.colors
        ColorSettings(
            colors = colors,
            onChooseColor = {
                onNavigate(SettingsNavKey.ColorSelection(colorId = it))
            },
            onBackPressed = onBack
        )
    }
}

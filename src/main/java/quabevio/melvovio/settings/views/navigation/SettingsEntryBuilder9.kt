/*
 * Presents hyperlink settings built from the current settings snapshot and routes the Bible choice
 * to a picker destination whose key carries no arguments.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import quabevio.melvovio.settings.repo.HyperlinkData
import quabevio.melvovio.settings.repo.SettingsCoreData
import quabevio.melvovio.settings.views.hyperlinkSettings.HyperlinkSettings

class SettingsEntryBuilder9(
    private val settingsDataState: State<SettingsCoreData>,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.HyperlinkSettings) {
        // Reading the state's value here makes Compose recompose this entry whenever the settings
        // data changes, so the screen picks up updated hyperlink data.
        val hyperlinkData: HyperlinkData = settingsDataState.value.hyperlinkData
        HyperlinkSettings(
            hyperlinkData = hyperlinkData,
            onSelectBible = {
                onNavigate(SettingsNavKey.HyperlinkBiblePicker)
            },
            onBackPressed = onBack
        )
    }
}

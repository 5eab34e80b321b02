package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import quabevio.melvovio.settings.views.fontSettings.FontSettings

class SettingsEntryBuilder2(
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.FontSettings) {
        // Font family and font size lead to separate destinations, each carrying the index chosen
        // here.
        FontSettings(
            onFontFamilySelected = {
                onNavigate(SettingsNavKey.FontFamilySelection(index = it))
            },
            onFontSizeSelected = {
                onNavigate(SettingsNavKey.FontSizeSelection(index = it))
            },
            onBack = onBack
        )
    }
}

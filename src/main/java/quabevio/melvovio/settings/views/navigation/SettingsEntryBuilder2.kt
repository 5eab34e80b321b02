/*
 * Shows the font settings list and turns each of its two picks into a navigation key carrying the
 * chosen font id.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import quabevio.melvovio.settings.views.fontSettings.FontSettings

class SettingsEntryBuilder2(
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.FontSettings) {
        FontSettings(
            onChooseFontFace = {
                onNavigate(SettingsNavKey.FontFamilySelection(fontId = it))
            },
            onChooseFontSize = {
                onNavigate(SettingsNavKey.FontSizeSelection(fontId = it))
            },
            onBackPressed = onBack
        )
    }
}

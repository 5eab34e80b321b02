/*
 * Registers the resource guide settings screen for its nav key. It feeds the screen the current
 * guide data and turns a chosen section key into ResourceGuideSectionSettings navigation.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.State
import androidx.navigation3.runtime.EntryProviderScope
import quabevio.melvovio.settings.repo.SettingsCoreData
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettings

private class ResourceGuideSettingsEntryContent(
    private val settingsDataState: State<SettingsCoreData>,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit
) : (EntryProviderScope<SettingsNavKey>) -> Unit {

    override fun invoke(scope: EntryProviderScope<SettingsNavKey>) {
        scope.entry<SettingsNavKey.ResourceGuideSettings> {
            // State.value is read inside the entry content, so Compose recomposes this screen when
            // the settings data changes.
            ResourceGuideSettings(
                settingsDataState.value.resourceGuideData,
                { sectionKey ->
                    onNavigate(SettingsNavKey.ResourceGuideSectionSettings(sectionKey))
                },
                onBack
            )
        }
    }
}

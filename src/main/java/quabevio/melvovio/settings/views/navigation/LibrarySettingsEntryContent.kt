/*
 * Registers the library settings screen as the navigation entry for the LibrarySettings key. Its
 * storage and unhide callbacks become navigation to those keys, and back handling is passed
 * through unchanged.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.EntryProviderScope
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen.LibrarySettingsScreen

private class LibrarySettingsEntryContent(
    private val libraryViewModel: LibraryViewModel?,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit
) : (EntryProviderScope<SettingsNavKey>) -> Unit {

    override fun invoke(scope: EntryProviderScope<SettingsNavKey>) {
        scope.entry<SettingsNavKey.LibrarySettings> { navKey ->
            // Nothing is shown without a library view model
            val currentLibraryViewModel = libraryViewModel ?: return@entry
            // The arguments are positional, so their order must match LibrarySettingsScreen's
            // parameters: view model, storage, unhide, back.
            LibrarySettingsScreen(
                currentLibraryViewModel,
                { onNavigate(SettingsNavKey.LibrarySettingsStorage) },
                { onNavigate(SettingsNavKey.LibrarySettingsUnhide) },
                onBack
            )
        }
    }
}

/*
 * Renders the library storage overview as a settings destination, handing it the shared library
 * view model and turning the screen's offload request into a push of the offload settings key,
 * while back presses go straight to the caller's handler.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreen

class SettingsEntryBuilder16(
    private val libraryViewModel: LibraryViewModel?,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.LibrarySettingsStorage) {
        // When no library view model was supplied, this destination draws nothing at all.
        libraryViewModel?.let {
            StorageOverviewScreen(
                libraryViewModel = it,
                onNavToLibraryOffload = {
                    onNavigate(SettingsNavKey.LibrarySettingsOffload)
                },
                onBackPressed = onBack
            )
        }
    }
}

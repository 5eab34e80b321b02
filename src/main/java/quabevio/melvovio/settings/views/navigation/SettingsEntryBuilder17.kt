/*
 * Maps the offload settings key to the resource offload screen, which needs the library view
 * model; choosing a title there pushes an audio-management key carrying that product's id.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.LibraryOffloadResourcesScreen

class SettingsEntryBuilder17(
    private val libraryViewModel: LibraryViewModel?,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(settingsKey: SettingsNavKey.LibrarySettingsOffload) {
        // A null view model leaves this destination empty rather than failing, so the key can sit
        // on the stack without a view model.
        libraryViewModel?.let {
            LibraryOffloadResourcesScreen(
                libraryViewModel = it,
                onNavToManageAudio = { productId: Long ->
                    onNavigate(SettingsNavKey.LibrarySettingsOffloadAudio(productId = productId))
                },
                onBackPressed = onBack,
            )
        }
    }
}

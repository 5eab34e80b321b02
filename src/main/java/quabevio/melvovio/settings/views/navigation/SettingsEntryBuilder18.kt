/*
 * Shows the audio downloads manager in its offload-data layout for the product id carried by the
 * navigation key, reusing the library view model; its settings link pushes the library settings
 * key, while back is delegated to the caller.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreen

class SettingsEntryBuilder18(
    private val libraryViewModel: LibraryViewModel?,
    private val onNavigate: (SettingsNavKey) -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke(offloadAudio: SettingsNavKey.LibrarySettingsOffloadAudio) {
        // Without a view model the key renders nothing.
        libraryViewModel?.let {
            ManageAudioDownloadsScreen(
                libraryViewModel = it,
                productId = offloadAudio.productId,
                variant = ManageAudioLayoutVariantEnum.OFFLOAD_DATA,
                onNavToLibrarySettings = {
                    onNavigate(SettingsNavKey.LibrarySettings)
                },
                onBackPressed = onBack,
            )
        }
    }
}

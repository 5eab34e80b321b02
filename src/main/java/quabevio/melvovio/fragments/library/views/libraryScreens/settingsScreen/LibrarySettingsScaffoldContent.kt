/*
 * Renders the library settings screen inside a scaffold's padding, combining library settings from
 * the SettingsCore flow with state held by LibraryViewModel. Settings-backed rows pass the
 * negation of the value on screen to a view-model toggle. The audio-cellular and store-search rows
 * call argument-free toggles instead. Opening storage management tells the view model first and
 * then navigates.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.settings.repo.LibraryCoreSetting
import quabevio.melvovio.settings.repo.SettingsCore
import kotlinx.coroutines.flow.map

/**
 * Holds the view model and two navigation callbacks and is called like a composable function with
 * the enclosing scaffold's padding.
 */
internal class LibrarySettingsScaffoldContent(
  private val libraryViewModel: LibraryViewModel,
  private val onNavToLibraryStorage: () -> Unit,
  private val onNavToLibraryUnhide: () -> Unit,
) {
  @Composable
  operator fun invoke(scaffoldPadding: PaddingValues) {
    Box(
      modifier = Modifier.padding(scaffoldPadding),
      contentAlignment = Alignment.TopStart,
    ) {
      // Nothing is shown until the library settings have been loaded.
      val settings =
        SettingsCore.settings
          .map { it.libraryCoreSetting }
          .collectAsStateWithLifecycle(initialValue = null)
          .value
        ?: return@Box
      // Each lambda captures this composition's settings snapshot, so a tap acts on the value
      // currently shown and a new emission recomposes with fresh lambdas.
      LibrarySettingsContent(
        autoDownloadBooks = settings.autoDownloadBooks,
        onToggleAutoDownloadBooks = { autoDownloadBooksToggleLambda(libraryViewModel, settings) },
        autoDownloadDocsOverCellData = settings.autoDownloadDocsOverCellData,
        toggleAutoDownloadDocsOverCellData = { overCellDataToggleLambda(libraryViewModel, settings) },
        showFurthestLocationPopup = settings.showFurthestLocationPopup,
        onToggleFurthestLocationPopup = { furthestLocationToggleLambda(libraryViewModel, settings) },
        audioUseCellularData = libraryViewModel.useCellForAudioDownloads.value,
        onToggleAudioUseCellularData = { audioCellToggleLambda(libraryViewModel) },
        displayOptionEnabled =
          settings.showExpiredSubscriptionContent,
        onToggleDisplayOption =
          { expiredContentToggleLambda(libraryViewModel, settings) },
        syncResourcesEnabled = libraryViewModel.storeSearchEnabled.value,
        onToggleSyncResources = { storeSearchToggleLambda(libraryViewModel) },
        navigateToManageStorage = { manageStorageOpenLambda(libraryViewModel, onNavToLibraryStorage) },
        storage = libraryViewModel.libraryStorage.collectAsState().value,
        navigateToUnhideResources = onNavToLibraryUnhide,
        hiddenResourcesCount = libraryViewModel.hiddenLibraryItems.collectAsState().value,
      )
    }
  }

  /**
   * The handlers take every dependency as a parameter and use no instance state.
   */
  private companion object {
    private fun expiredContentToggleLambda(
      libraryViewModel: LibraryViewModel,
      settings: LibraryCoreSetting,
    ) {
      libraryViewModel.toggleShowExpiredSubscriptionDocsPreference(
        !settings.showExpiredSubscriptionContent,
      )
    }

    private fun storeSearchToggleLambda(libraryViewModel: LibraryViewModel) {
      libraryViewModel.toggleStoreSearchPreference()
    }

    private fun manageStorageOpenLambda(
      libraryViewModel: LibraryViewModel,
      onNavToLibraryStorage: () -> Unit,
    ) {
      // The view model is told before navigation, so it can prepare storage data before the
      // storage screen opens.
      libraryViewModel.openManageStorage()
      onNavToLibraryStorage()
    }

    private fun autoDownloadBooksToggleLambda(
      libraryViewModel: LibraryViewModel,
      settings: LibraryCoreSetting,
    ) {
      // With autoDownloadBooks shown as true, this sends false; a second tap before the setting
      // re-emits would send false again.
      libraryViewModel.toggleAutoDownloadDocsPreference(!settings.autoDownloadBooks)
    }

    private fun overCellDataToggleLambda(
      libraryViewModel: LibraryViewModel,
      settings: LibraryCoreSetting,
    ) {
      libraryViewModel.toggleAutoDownloadOverCellDataPreference(
        !settings.autoDownloadDocsOverCellData,
      )
    }

    private fun furthestLocationToggleLambda(
      libraryViewModel: LibraryViewModel,
      settings: LibraryCoreSetting,
    ) {
      libraryViewModel.toggleFurthestLocationPopupEnabledPreference(
        !settings.showFurthestLocationPopup,
      )
    }

    private fun audioCellToggleLambda(libraryViewModel: LibraryViewModel) {
      // The view model decides the new value from its own state, since none is passed in.
      libraryViewModel.toggleUseCellForAudioDownloadsPreference()
    }
  }
}

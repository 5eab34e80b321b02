/*
 * Renders one cell of a lazy grid of library items by taking the item at the given index and
 * passing it to LibraryItemView, together with view settings from the subscription-volumes state
 * model and upsell data from the view model. Each action the cell reports goes either to a
 * LibraryViewModel method or to a NavHostController navigation call with a LibraryScreenRoutes
 * destination. The object is built once with its list and collaborators, then invoked as a
 * composable with a grid item scope and an index.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

/**
 * Keeps the list and collaborators so the grid can call this object like a function; because cells
 * look up items by position, the grid's item count must not exceed the size of this list.
 */
class VolumesGridItemContent(
    private val items: List<ILibraryItem>,
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val libraryViewModel: LibraryViewModel,
    private val navController: NavHostController
) {
    /**
     * The callbacks below are wrapped in remember keyed on the view model or nav controller, so
     * LibraryItemView gets the same lambda instances across recompositions and new ones only when
     * that key object changes.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is negative or not less than items.size.
        val item = items[index]
        val libViewMode = subVolumesStateModel.libraryViewMode
        val isGridView = subVolumesStateModel.isGrid
        val resTicks = libraryViewModel.restoreResourceTutorialsToShow.value
        // Always false, so no cell is marked through isSelected.
        val isHidden = false
        // collectAsState subscribes this composable to the StateFlow, so each new upsell value
        // recomposes the cell with it.
        val upsellItemData =  libraryViewModel.upsellItemData.collectAsState().value
        // Reordering and subscription management do nothing here.
        LibraryItemView(
            libraryItem = item,
            libraryViewMode = libViewMode,
            showBadge = isGridView,
            isSelected = isHidden,
            position = resTicks,
            upsellItemData = upsellItemData,
            onToggleFavorite = remember(libraryViewModel) { { libraryItem -> libraryViewModel.toggleItemAsFavorite(libraryItem) } },
            onReorderFavorite = remember { {} },
            onDrillIntoBookSet = remember(navController) { { seriesId, optTab -> navController.navigate(LibraryScreenRoutes.BookSetScreen.withArgs(seriesId, optTab)) } },
            onDrillIntoVideoTracks = remember(navController) { { resourceId -> navController.navigate(LibraryScreenRoutes.VideoScreen.withArgs(resourceId, "library")) } },
            onDrillIntoSubscriptionManagement = remember { { _: Long -> } },
            onOpenLibraryItemInEngine = remember(libraryViewModel) { { libraryItem, tabIndex -> libraryViewModel.onOpenLibraryItemInEngine(libraryItem, tabIndex) } },
            onPlayAudio = remember(libraryViewModel) { { resource -> libraryViewModel.onPlayAudioInBackground(resource) } },
            onManageAudioDownload = remember(navController) { { resource -> navController.navigate(LibraryScreenRoutes.ManageAudioDataScreen.withArgs(resource.productId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA)) } },
            onOpenStudyBible = remember(libraryViewModel) { { studyBible, viewMode -> libraryViewModel.onOpenStudyBible(studyBible, viewMode) } },
            onLibraryItemClicked = remember(libraryViewModel) { { libraryItem -> libraryViewModel.onLibraryItemClicked(libraryItem) } },
            onDownloadLibraryItem = remember(libraryViewModel) { { libraryItem -> libraryViewModel.onDownloadLibraryItem(libraryItem) } },
            onCancelDownloadLibraryItem = remember(libraryViewModel) { { libraryItem -> libraryViewModel.onCancelLibraryItemDownload(libraryItem) } },
            onOffloadLibraryItem = remember(libraryViewModel) { { libraryItem -> libraryViewModel.onOffloadLibraryItem(libraryItem) } },
            onOverflowAction = remember(libraryViewModel) { { libraryItem -> libraryViewModel.onOffloadAndHideLibraryItem(libraryItem) } },
            getResourceDescription = remember(libraryViewModel) { { libraryItem -> libraryViewModel.getLibraryItemDescription(libraryItem) } },
            getResourceCompletionProgress = remember(libraryViewModel) { { libraryItem -> libraryViewModel.getLibraryItemCompletionProgress(libraryItem) } },
            onShowRestoreResourceTutorialShown = remember(libraryViewModel) { { libraryViewModel.onShowRestoreResourceTutorialShown() } },
            onNavToSettings = remember(navController) { { navController.navigate(LibraryScreenRoutes.SettingsScreen.route) } },
        )
    }
}

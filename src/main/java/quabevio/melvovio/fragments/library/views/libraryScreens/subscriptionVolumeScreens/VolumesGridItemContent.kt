package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView

/**
 * Holds the dependencies so the grid can call one object per cell; invoke renders the item at the
 * given index.
 */
class VolumesGridItemContent(
    private val items: List<ILibraryItem>,
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val libraryViewModel: LibraryViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must be within 0 until items.size, or this throws IndexOutOfBoundsException.
        val item = items[index]
        val libViewMode = subVolumesStateModel.libraryViewMode
        val isGridView = subVolumesStateModel.isGrid
        val resTicks = libraryViewModel.restoreResourceTutorialsToShow.value
        // Items on this screen are always rendered as not hidden.
        val isHidden = false
        // Collected as state so the cell recomposes when the upsell data changes.
        val upsellItemData =  libraryViewModel.upsellItemData.collectAsState().value
        // Arguments are positional, so their order must match LibraryItemView's parameters; each
        // {} makes that action do nothing here.
        LibraryItemView(
            item,
            libViewMode,
            isGridView,
            isHidden,
            resTicks,
            upsellItemData,
            libraryViewModel::toggleItemAsFavorite,
            {},
            { libraryItem, tocIndex -> navController.onTocItemClicked(libraryItem, tocIndex) },
            { libraryItem -> navController.onClickGotoVolumeJobsPage(libraryItem) },
            {},
            libraryViewModel::onMoveLibraryItemToEdge,
            libraryViewModel::onToggleItemHidden,
            { libraryItem -> navController.onClickShowPlanJumpMap(libraryItem) },
            libraryViewModel::onItemBeingDragged,
            libraryViewModel::onLibraryItemClicked,
            libraryViewModel::onDownloadLibraryItem,
            libraryViewModel::onCancelLibraryItemDownload,
            libraryViewModel::onOffloadLibraryItem,
            libraryViewModel::onOffloadAndHideLibraryItem,
            libraryViewModel::getLibraryItemDescription,
            libraryViewModel::onGotoResourceTrainingVideosLinkClicked,
            libraryViewModel::onUserClickedDismissResourceTutorials,
            { navController.onClickGotoFullScreenUpgrade() }
        )
    }
}

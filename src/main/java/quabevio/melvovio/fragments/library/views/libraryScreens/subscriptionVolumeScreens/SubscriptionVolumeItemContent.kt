/*
 * Draws one row of a lazy Compose list of subscription volumes. The class is built once with the
 * row data, the volumes state model, the library view model and the navigation controller, and the
 * list then calls the instance for each index. Each call reads display settings and upsell data,
 * then passes them to LibraryItemView. The callbacks it passes either call into LibraryViewModel
 * or navigate to a LibraryScreenRoutes destination. A full-width divider may follow the item,
 * depending on the row's position and the open-slot count.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Row content of the subscription volumes list: the library item, followed by a divider
 * unless it is the last locked-in volume and no open slots follow.
 */
class SubscriptionVolumeItemContent(
    private val items: List<ILibraryItem>,
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val libraryViewModel: LibraryViewModel,
    private val navController: NavHostController,
) {
    /**
     * As an operator, invoke lets the list call the instance like a function, as content(scope,
     * index), so nothing else needs to be passed per row.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0..items.lastIndex; any other value makes this lookup throw
        // IndexOutOfBoundsException before anything is drawn.
        val item = items[index]
        // The Column stacks the item above its optional divider, aligned to the top and start.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The view mode and grid flag are read fresh from the state model on each composition;
            // grid is passed on as showBadge.
            val libraryViewMode = subVolumesStateModel.libraryViewMode
            val grid = subVolumesStateModel.isGrid
            // The tutorial count is converted to Int and passed as the item's position.
            val restoreResourceTutorialsToShow: Int = libraryViewModel.restoreResourceTutorialsToShow.value.toInt()
            // collectAsState subscribes this row to upsellItemData, so each new value recomposes
            // the row with the latest data.
            val upsellItemData = libraryViewModel.upsellItemData.collectAsState().value
            // The callbacks are remembered and keyed on the object they capture. They keep the
            // same identity across recompositions and are rebuilt only when libraryViewModel or
            // navController changes. Subscription management and reordering do nothing here.
            LibraryItemView(
                libraryItem = item,
                libraryViewMode = libraryViewMode,
                showBadge = grid,
                isSelected = false,
                position = restoreResourceTutorialsToShow,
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

            // The row index into items is compared with the last index of volumesLockedIn. For
            // example, with openSlots 0 and three locked-in volumes (lastIndex 2), rows 0 and 1
            // get a divider and row 2 does not; with openSlots 2, every row gets one. If
            // volumesLockedIn is empty, lastIndex is -1, so every row gets a divider even when
            // openSlots is 0.
            if (subVolumesStateModel.openSlots != 0L || index != subVolumesStateModel.volumesLockedIn.lastIndex) {
                // The divider spans the full row width and takes its color from the theme's drawer
                // divider color.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = QuabeVioTheme.colors.otDrawerDivider,
                )
            }
        }
    }
}

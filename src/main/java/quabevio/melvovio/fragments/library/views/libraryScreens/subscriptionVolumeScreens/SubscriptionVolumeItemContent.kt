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

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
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
     * As an operator, an instance can be called like a function from a lazy list's item content,
     * with that item's scope and position.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the list's item count
        // must match items.size.
        val item = items[index]
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val libraryViewMode = subVolumesStateModel.libraryViewMode
            val grid = subVolumesStateModel.isGrid
            val restoreResourceTutorialsToShow: Int = libraryViewModel.restoreResourceTutorialsToShow.value.toInt()
            // collectAsState subscribes this row, so it recomposes whenever upsellItemData emits.
            val upsellItemData = libraryViewModel.upsellItemData.collectAsState().value
            // The callbacks are remembered and keyed on the object they capture. They keep the
            // same identity across recompositions and are rebuilt only when libraryViewModel or
            // navController changes.
            LibraryItemView(
                libraryItem = item,
                libraryViewMode = libraryViewMode,
                grid = grid,
                reduceBottomPadding = false,
                restoreResourceTutorialsToShow = restoreResourceTutorialsToShow,
                upsellItemData = upsellItemData,
                closeVolExamplesCallback = remember(libraryViewModel) { { id -> libraryViewModel.closeVolExamples(id) } },
                onOpenVolume = remember { {} },
                onUpliftExamplesClick = remember(navController) { { id, name -> navController.navigateToVolumeExamples(id, name) } },
                downloadVolumeCallback = remember(navController) { { id -> navController.navigateToVolumeDownload(id) } },
                pauseDownloadVolume = remember { { _: String -> } },
                deleteVolumeCallBack = remember(libraryViewModel) { { id, confirmed -> libraryViewModel.deleteVolume(id, confirmed) } },
                onVolumeInfoClick = remember(libraryViewModel) { { resourceText -> libraryViewModel.printInfo(resourceText) } },
                updateVolumeCallback = remember(navController) { { id -> navController.navigateToVolumeUpdate(id) } },
                sortSubVolumesCallback = remember(libraryViewModel) { { id, sortOrder -> libraryViewModel.sortSubVolumes(id, sortOrder) } },
                onSharedClick = remember(libraryViewModel) { { id -> libraryViewModel.onSharedClicked(id) } },
                onCheckForUpdatesClick = remember(libraryViewModel) { { id -> libraryViewModel.loadAndApplyUpdateCheckForBook(id) } },
                cancelReadinessToDownloadClick = remember(libraryViewModel) { { id -> libraryViewModel.undoForReadinessToDownload(id) } },
                cancelReadinessToDeleteClick = remember(libraryViewModel) { { id -> libraryViewModel.undoForReadinessToDelete(id) } },
                onRetryInstallClick = remember(libraryViewModel) { { id -> libraryViewModel.onCheckRetryInstallPopupSubscription(id) } },
                onReenableClick = remember(libraryViewModel) { { id -> libraryViewModel.onReenableSubscriptionVolumeClick(id) } },
                onUpsellClick = remember(libraryViewModel) { { id -> libraryViewModel.onUpsellClick(id) } },
                onDismissUpsell = remember(libraryViewModel) { { libraryViewModel.dismissUpsell() } },
                onResourceNoInternetDialogDismiss = remember(navController) { { navController.popBackStack() } },
            )

            // The index is into items but is compared with the last index of volumesLockedIn. With
            // three locked-in volumes and openSlots 0, only the row at index 2 has no divider. If
            // volumesLockedIn is empty, lastIndex is -1, so every row gets a divider.
            if (subVolumesStateModel.openSlots != 0L || index != subVolumesStateModel.volumesLockedIn.lastIndex) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = QuabeVioTheme.colors.otDrawerDivider,
                )
            }
        }
    }
}

/*
 * Shows the on-device volumes of the library's current book set, or an empty-state message, in a
 * full-size box. Book set, volume data and a loading flag come from the library view model, and
 * when a set with sorted volumes exists they go to the shared book-set layout along with callbacks
 * into the view model. A spinner is layered on top while loading.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayout
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.themes.QuabeVioTheme


/**
 * The navigator is used only by the upgrades action; everything else goes through the view model.
 */
@Composable
fun BookSetDeviceView(
    libraryViewModel: LibraryViewModel,
    navigateToTab: (BookSetMainScreenRoutes) -> Unit,
) {

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // Collected flows recompose this screen when the book set or its volume data changes; the
        // loading flag is read as Compose state by delegation.
        val bookSet = libraryViewModel.currentDisplayBookSet.collectAsState().value
        val volumesData = libraryViewModel.bookSetVolumesData.collectAsState().value
        val isLoading by libraryViewModel.loadingBookSetVolumeData

        // A non-null set with an empty sorted list falls through to the message branch, or shows
        // only the spinner while loading.
        if (bookSet != null && volumesData.sortedOrderList.isNotEmpty()) {


            // Upsells come from the book set itself; their count and emptiness feed the layout's
            // upsell arguments below.
            val validUpsells = bookSet.validUpsells.collectAsState().value

            // Scroll position is kept separately for the on-device list
            val backStack = viewModel<RememberScrollPositionViewModel>(key = "device")
            val scrollStateModel = backStack.scrollStateModel.collectAsStateWithLifecycle().value


            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val libraryViewMode by libraryViewModel.libraryViewMode
                val isGridView by libraryViewModel.isGridView

                val currentOpen = volumesData.currentlyOpen

                // Arguments are positional and must follow the layout's parameter order; the
                // engine-open handler fills two callback slots. The upsell flag needs both a
                // network connection and at least one valid upsell, so three upsells while offline
                // give false with a count of three.
                BookSetItemLayout(
                    bookSet,
                    volumesData,
                    libraryViewMode,
                    isGridView,
                    currentOpen,
                    libraryViewModel::toggleItemAsFavorite,
                    libraryViewModel::onOpenLibraryItemInEngine,
                    libraryViewModel::onOpenLibraryItemInEngine,
                    libraryViewModel::onPlayAudioInBackground,
                    libraryViewModel::onManageAudioDownload,
                    libraryViewModel::onLibraryItemClicked,
                    libraryViewModel::onLastOpenedAndCurrentlyReadingClicked,
                    libraryViewModel::onDownloadLibraryItem,
                    libraryViewModel::onCancelLibraryItemDownload,
                    { libraryItem ->
                        libraryViewModel.onOffloadLibraryItem(libraryItem)
                        // Display data is refreshed only after the offload call, so the rebuilt
                        // screen reflects the item's new state.
                        libraryViewModel.refreshBookSetScreenDisplayData(bookSet)
                    },
                    libraryViewModel::getLibraryItemDescription,
                    libraryViewModel::getLibraryItemCompletionProgress,
                    { productId, productFormEnum ->
                        libraryViewModel.openStoreProductPage(
                            productId,
                            productFormEnum,
                            "library_book_set_contents",
                            ProductDetailSourceEnum.LIBRARY_BOOKSET_STORE_ITEM.analyticName,
                            bookSet.productId.toString()
                        )
                    },
                    libraryViewModel.upsellItemData.collectAsState().value,
                    QuabeVioApplication.getInstance()
                        .networkConnected() && validUpsells.isNotEmpty(),
                    false,
                    validUpsells.size,
                    { navigateToTab(BookSetMainScreenRoutes.UpgradesScreen) },
                    scrollStateModel,
                )
            }
        } else if (!isLoading) {
            // Reached only when no list can be drawn and loading has finished.
            LibrarySimpleFillScreenWithMessageTextAndSubtext(
                stringResource(R.string.library_no_volumes_on_device),
                stringResource(R.string.library_check_cloud_to_download_volumes),
            )
        }
        // Placed last in the box, so the spinner draws over an already visible list during
        // reloads.
        if (isLoading) {
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        }
    }
}

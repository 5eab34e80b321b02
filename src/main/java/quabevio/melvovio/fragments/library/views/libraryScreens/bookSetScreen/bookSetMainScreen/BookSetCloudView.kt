/*
 * Renders the cloud tab of a book set screen, choosing between the book set's volume layout, an
 * empty-state message and a loading spinner. The current book set, its volume data and the upsell
 * data come from the library view model's flows, collected as Compose state so the view recomposes
 * on each emission. User actions in the layout go back to the view model through method
 * references. The upgrades button is the only path out, and it goes through the navigateToTab
 * callback.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
 * Takes the shared library view model rather than creating one, so this tab reflects the same
 * selection and loading state as the rest of the library screens.
 */
@Composable
fun BookSetCloudView(
    libraryViewModel: LibraryViewModel,
    navigateToTab: (BookSetMainScreenRoutes) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        val bookSet = libraryViewModel.currentDisplayBookSet.collectAsState().value
        val bookSetData = libraryViewModel.bookSetVolumesData.collectAsState().value
        // The loading flag is read through .value directly, unlike the two values above, which are
        // collected.
        val isLoading = libraryViewModel.loadingBookSetVolumeData.value

        // The layout needs both a selected book set and at least one volume in sortedOrderList. A
        // null book set or an empty list falls through to the empty-state branch unless data is
        // still loading.
        if (bookSet != null && bookSetData.sortedOrderList.isNotEmpty()) {
            // The valid upsells set both whether the overflow appears and the colour index passed
            // below.
            val validUpsells = bookSet.validUpsells.collectAsState().value

            // Scroll position is kept in a view model keyed for the cloud tab
            val scrollState = viewModel<RememberScrollPositionViewModel>(key = "cloud").scrollStateModel.collectAsStateWithLifecycle().value
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The open-last-opened callback reuses onOpenLibraryItemInEngine, so both open
                // actions behave the same. The overflow shows only when the network is connected
                // and at least one upsell is valid. colorIndex is the upsell count, so three valid
                // upsells give colorIndex 3. Product clicks send a fixed source tag, the bookset
                // analytic name and the book set's product id as a string.
                BookSetItemLayout(
                    bookSet = bookSet,
                    bookSetVolumesData = bookSetData,
                    libraryViewMode = libraryViewModel.libraryViewMode.value,
                    isGrid = libraryViewModel.isGridView.value,
                    isSelected = bookSetData.currentlyOpen,
                    onToggleFavorite = libraryViewModel::toggleItemAsFavorite,
                    onOpenLibraryItem = libraryViewModel::onOpenLibraryItemInEngine,
                    onOpenLastOpenedAndCurrentlyReading = libraryViewModel::onOpenLibraryItemInEngine,
                    onPlayAudio = libraryViewModel::onPlayAudioInBackground,
                    onManageAudioDownload = libraryViewModel::onManageAudioDownload,
                    onLibraryItemClicked = libraryViewModel::onLibraryItemClicked,
                    onLastOpenedAndCurrentlyReadingClicked = libraryViewModel::onLastOpenedAndCurrentlyReadingClicked,
                    onDownloadLibraryItem = libraryViewModel::onDownloadLibraryItem,
                    onCancelDownloadLibraryItem = libraryViewModel::onCancelLibraryItemDownload,
                    onOffloadLibraryItem = libraryViewModel::onOffloadLibraryItem,
                    getLibraryItemDescription = libraryViewModel::getLibraryItemDescription,
                    getLibraryItemCompletionProgress = libraryViewModel::getLibraryItemCompletionProgress,
                    onProductClicked = { productId, productForm ->
                        libraryViewModel.openStoreProductPage(productId, productForm, "library_book_set_contents", ProductDetailSourceEnum.LIBRARY_BOOKSET_STORE_ITEM.analyticName, bookSet.productId.toString())
                    },
                    upsellItemData = libraryViewModel.upsellItemData.collectAsState().value,
                    showOverflow = QuabeVioApplication.getInstance().networkConnected() && validUpsells.isNotEmpty(),
                    isEnabled = false,
                    colorIndex = validUpsells.size,
                    onUpgradesButtonPressed = {
                        navigateToTab(BookSetMainScreenRoutes.UpgradesScreen)
                    },
                    scrollStateModel = scrollState
                )
            }
        } else if (!isLoading) {
            // Shown only when loading has finished and there is no book set or no volumes to list.
            LibrarySimpleFillScreenWithMessageTextAndSubtext(
                message = stringResource(id = R.string.library_all_resources_hidden),
                subtext = stringResource(id = R.string.library_visit_purchased_to_see_resources_again)
            )
        }

        // The spinner is drawn last inside the Box, so it overlays whatever branch above rendered.
        // While loading with data present, both the layout and the spinner are visible.
        if (isLoading) {
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        }
    }
}

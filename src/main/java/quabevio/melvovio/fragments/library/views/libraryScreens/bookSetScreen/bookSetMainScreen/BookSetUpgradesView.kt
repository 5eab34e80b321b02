/*
 * Shows the upgrades tab of a book set screen, driven entirely by state held in LibraryViewModel.
 * When a book set is selected and its volume list has entries, the book set is drawn with
 * BookSetItemLayout, and user actions are wired back to the view model. When there is nothing to
 * show and no load is running, a hidden-resources message appears instead. While loading, a
 * spinner is drawn on top. When the layout branch leaves composition, the view model is told the
 * tab was shown.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayout
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun BookSetUpgradesView(
    libraryViewModel: LibraryViewModel,
){
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart){
        // Each of the next two flows is collected as state, so a new emission recomposes this
        // view.
        val currentBookSet = libraryViewModel.currentDisplayBookSet.collectAsState().value
        val bookSetVolumesData = libraryViewModel.bookSetVolumesData.collectAsState().value
        // The loading flag is read through .value directly rather than collected like the two
        // flows above.
        val isLoadingBookSetVolumeDataState = libraryViewModel.loadingBookSetVolumeData.value

        // Both conditions must hold: a non-null book set with an empty sortedOrderList, or data
        // present while the book set is null, falls to the message branch instead.
        if(currentBookSet != null && bookSetVolumesData.sortedOrderList.isNotEmpty()) {
            // The fixed key gives this tab its own scroll-position view model instance, separate
            // from other keyed instances, so its scroll position is kept across recompositions.
            val scrollPositionViewModel: RememberScrollPositionViewModel =
                viewModel(key = "upgrades")
            val scrollState = scrollPositionViewModel.scrollStateModel.collectAsStateWithLifecycle().value

            // The overflow menu is off and the upgrades button does nothing here; product clicks
            // open the store page, tagged with this screen's source strings and the current book
            // set's product id.
            BookSetItemLayout(
                bookSet = currentBookSet,
                bookSetVolumesData = bookSetVolumesData,
                libraryViewMode = libraryViewModel.libraryViewMode.value,
                isGrid = libraryViewModel.isGridView.value,
                isSelected = bookSetVolumesData.currentlyOpen,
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
                    libraryViewModel.openStoreProductPage(
                        productId,
                        productForm,
                        "library_book_set_contents",
                        ProductDetailSourceEnum.LIBRARY_BOOKSET_STORE_ITEM.analyticName,
                        currentBookSet.productId.toString()
                    )
                },
                upsellItemData = libraryViewModel.upsellItemData.collectAsState().value,
                showOverflow = false,
                isEnabled = true,
                colorIndex = 0,
                onUpgradesButtonPressed = {},
                scrollStateModel = scrollState,
            )

            // The Unit key means the effect is set up once and never restarts on recomposition, so
            // it only matters when this branch leaves composition.
            DisposableEffect(Unit) {
                onDispose {
                    // This uses the bookSetVolumesData captured when the effect was first set up,
                    // not any later value.
                    libraryViewModel.onBookSetUpgradesTabShown(bookSetVolumesData.productId)
                }
            }
        }
        else if(!isLoadingBookSetVolumeDataState){
            // Reached only when loading has finished and the data is still missing or empty.
            LibrarySimpleFillScreenWithMessageTextAndSubtext(
                message = stringResource(R.string.library_all_resources_hidden),
                subtext = stringResource(R.string.library_visit_purchased_to_see_resources_again)
            )
        }
        // This is a separate if, not an else, so the spinner can overlay the layout or the message
        // inside the Box whenever a load is running.
        if(isLoadingBookSetVolumeDataState){
            LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
        }
    }
}

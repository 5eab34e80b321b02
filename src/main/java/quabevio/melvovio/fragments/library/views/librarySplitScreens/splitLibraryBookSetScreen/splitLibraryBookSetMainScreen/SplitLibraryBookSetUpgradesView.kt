/*
 * Shows the volumes of the current book set inside the split library screen, driven entirely by
 * state exposed from LibrarySplitViewModel. The book set, its volume data and a loading flag are
 * collected as state, so any emission recomposes the view. When there is no book set or no sorted
 * volumes, a hidden-resources message is shown, but only once loading has finished. Otherwise the
 * data and view-model method references are handed to BookSetItemLayout. While loading is true, a
 * spinner is drawn over whichever branch is showing.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayout
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.R

@Composable
fun SplitLibraryBookSetUpgradesView(
    splitViewModel: LibrarySplitViewModel
) {

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // Reading `.value` here subscribes this composable to each flow, so a new book set or new
        // volume data triggers recomposition of the whole Box content.
        val currentBookSet = splitViewModel.currentDisplayBookSet.collectAsState().value
        val volumesData = splitViewModel.bookSetVolumesData.collectAsState().value

        val loadingData = splitViewModel.loadingData.collectAsState().value
        val context = LocalContext.current

        // Either condition alone is enough for the empty state: a book set whose sortedOrderList
        // is empty shows the same message as a null book set.
        if ((currentBookSet == null) || volumesData.sortedOrderList.isEmpty()) {

            // While loading, nothing is drawn here, so only the spinner below is visible instead
            // of a message that might flash and then disappear.
            if (!loadingData) {
                LibrarySimpleFillScreenWithMessageTextAndSubtext(
                    stringResource(id = R.string.library_all_resources_hidden),
                    stringResource(id = R.string.library_visit_purchased_to_see_resources_again)
                )
            }

        } else {

            // Scroll position is kept in a view model keyed for this screen
            val scrollPositionStateModel = viewModel<RememberScrollPositionViewModel>(key = "split_upgrades")
                .scrollStateModel
                .collectAsStateWithLifecycle()
                .value

            // The layout mode is always PHONE in this view, whatever the device.
            val lvme = LibraryViewModeEnum.PHONE

            // Keying remember on splitViewModel keeps the same function reference across
            // recompositions, so BookSetItemLayout receives unchanged callback arguments; a
            // different view model instance produces fresh references.
            val onToggleFavoriteCallback = remember(splitViewModel) { splitViewModel::onToggleFavorite }
            val onOpenLibraryItemCallback = remember(splitViewModel) { splitViewModel::onOpenLibraryItem }
            val onOpenLastCallback = remember(splitViewModel) { splitViewModel::onOpenLastOpenedAndCurrentlyReadingInEngine }
            // Dismiss and ignore are no-ops in this view; remembering them without keys keeps one
            // lambda instance for the composable's lifetime.
            val onDismissResourceCallback: (Resource2) -> Unit = remember { {} }
            val onIgnoreResourceCallback: (Resource2) -> Unit = remember { {} }

            val onLibraryItemClicked = remember(splitViewModel) { splitViewModel::onLibraryItemClicked }
            val onLastOpenedAndCurrentlyReadingClicked = remember(splitViewModel) { splitViewModel::onLastOpenedAndCurrentlyReadingClicked }
            val onDownloadLibraryItem = remember(splitViewModel) { splitViewModel::onDownloadLibraryItem }
            val onCancelDownloadLibraryItem = remember(splitViewModel) { splitViewModel::onCancelDownloadLibraryItem }
            val onOffloadLibraryItem = remember(splitViewModel) { splitViewModel::onOffloadLibraryItem }
            val getLibraryItemDescription = remember(splitViewModel) { splitViewModel::getLibraryItemDescription }
            val getLibraryItemCompletionProgress = remember(splitViewModel) { splitViewModel::getLibraryItemCompletionProgress }
            // Context is a key because the lambda captures it. Every store page opened from here
            // is tagged with the fixed source string "library_book_set_contents".
            val onStoreProductPageCallback: (Long, ProductFormEnum) -> Unit = remember(splitViewModel, context) { { id: Long, productFormEnum: ProductFormEnum -> splitViewModel.openStoreProductPage(context, id, productFormEnum, "library_book_set_contents") } }

            // An empty map is passed, so no upsell descriptions are available to the layout from
            // this view.
            val upsellDescriptions = emptyMap<Long, UpsellItemData>()

            val onUpdateEntryStateCallback = remember { {} }

            Column {
                // Arguments are positional, so their order must match BookSetItemLayout's
                // parameter list exactly; swapping two callbacks of the same type would still
                // compile.
                BookSetItemLayout(
                    currentBookSet,
                    volumesData,
                    lvme,
                    false,
                    false,
                    onToggleFavoriteCallback,
                    onOpenLibraryItemCallback,
                    onOpenLastCallback,
                    onDismissResourceCallback,
                    onIgnoreResourceCallback,
                    onLibraryItemClicked,
                    onLastOpenedAndCurrentlyReadingClicked,
                    onDownloadLibraryItem,
                    onCancelDownloadLibraryItem,
                    onOffloadLibraryItem,
                    getLibraryItemDescription,
                    getLibraryItemCompletionProgress,
                    onStoreProductPageCallback,
                    upsellDescriptions,
                    false,
                    true,
                    0,
                    onUpdateEntryStateCallback,
                    scrollPositionStateModel
                )
            }

        }

        // Placed last in the Box so it is drawn on top of the message or the list, covering the
        // top-left aligned content while data loads.
        if(loadingData) {
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        }

    }

}

/*
 * Shows the cloud tab of the split-screen book set view, built from the state flows of a
 * LibrarySplitViewModel. When a book set is selected and its volume data has a non-empty sorted
 * order list, the composable passes that data, the view model's item callbacks and a remembered
 * scroll state to BookSetItemLayout. Otherwise it shows a message that resources are hidden, but
 * only once loading has finished. While the loading flag is true, a spinner is drawn over
 * whichever branch is shown.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayout
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Recomposes whenever any collected flow emits; navigateToTab is called only from the upgrades
 * action, to switch to the upgrades tab.
 */
@Composable
fun SplitLibraryBookSetCloudView(
    splitViewModel: LibrarySplitViewModel,
    navigateToTab:(SplitLibraryBookSetMainScreenRoutes) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), Alignment.TopStart) {
        // Reading these three flows here subscribes the whole Box content to them, so any change
        // re-runs the branch choice below.
        val currentDisplayBookSet = splitViewModel.currentDisplayBookSet.collectAsState().value
        val currentBookSetVolumeData = splitViewModel.bookSetVolumesData.collectAsState().value
        val loadingData = splitViewModel.loadingData.collectAsState().value

        // The context is read during composition because the store-page lambda below runs outside
        // composition, where LocalContext cannot be read.
        val context = LocalContext.current

        if (
            currentDisplayBookSet != null &&
            currentBookSetVolumeData.sortedOrderList.isNotEmpty()
        ) {

            // Collected from the book set object itself, so it is only subscribed while a book set
            // is shown. Its size is passed as the upgrade count, and its emptiness is part of the
            // upsell flag.
            val validUpsells = currentDisplayBookSet.validUpsells.collectAsState().value

            // The fixed key "split_cloud" returns the same RememberScrollPositionViewModel for the
            // same store owner, so the scroll position is kept when this tab is left and reopened.
            // checkNotNull throws IllegalStateException with this message if no owner is present.
            val scrollViewModel = viewModel<RememberScrollPositionViewModel>(
                key = "split_cloud",
                viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                },
            )
            // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED.
            val scrollState = scrollViewModel.scrollStateModel.collectAsStateWithLifecycle()

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Show the book set layout
                BookSetItemLayout(
                    currentDisplayBookSet,
                    currentBookSetVolumeData,
                    LibraryViewModeEnum.PHONE,
                    false,
                    currentBookSetVolumeData.currentlyOpen,
                    splitViewModel::onToggleFavorite,
                    splitViewModel::onOpenLibraryItem,
                    splitViewModel::onOpenLastOpenedAndCurrentlyReadingInEngine,
                    {},
                    {},
                    splitViewModel::onLibraryItemClicked,
                    splitViewModel::onLastOpenedAndCurrentlyReadingClicked,
                    splitViewModel::onDownloadLibraryItem,
                    splitViewModel::onCancelDownloadLibraryItem,
                    splitViewModel::onOffloadLibraryItem,
                    splitViewModel::getLibraryItemDescription,
                    splitViewModel::getLibraryItemCompletionProgress,
                    { guid, form ->
                        splitViewModel.openStoreProductPage(
                            context,
                            guid,
                            form,
                            "library_book_set_contents"
                        )
                    },
                    mapOf(),
                    QuabeVioApplication.getInstance().networkConnected() && validUpsells.isNotEmpty(),
                    false,
                    validUpsells.size,
                    {
                        // The upsell flag passed just above is true only if the network is
                        // connected and validUpsells is non-empty. For example, offline with three
                        // upsells the flag is false while the count is still 3.
                        navigateToTab(SplitLibraryBookSetMainScreenRoutes.UpgradesScreen)
                    },
                    scrollStateModel = scrollState.value,
                )

            }

        } else {
            // Nothing to list: show a message unless data is still loading
            if(!loadingData) {
                // Reached when no book set is selected or its sorted order list is empty. While
                // loading, this branch draws nothing, so only the spinner shows.
                LibrarySimpleFillScreenWithMessageTextAndSubtext(
                    stringResource(R.string.library_all_resources_hidden),
                    stringResource(R.string.library_visit_purchased_to_see_resources_again)
                )
            }
        }

        // Checked apart from the branch above so the spinner also covers content already shown
        // during a reload. It is the last child of the Box, so it is drawn on top.
        if (loadingData) {
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        }
    }

}

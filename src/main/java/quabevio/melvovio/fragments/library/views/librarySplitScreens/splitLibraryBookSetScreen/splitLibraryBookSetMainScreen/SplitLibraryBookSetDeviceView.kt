/*
 * Renders the on-device contents of a book set in the split library screen, reading the current
 * book set, its volume list and a loading flag from LibrarySplitViewModel flows. When a book set
 * with at least one volume is present, BookSetItemLayout draws it. Most user actions are passed to
 * it as references to the split view model, and its scroll state comes from a keyed
 * RememberScrollPositionViewModel. Otherwise an empty-state message appears, but only once loading
 * has finished. Offloading a volume goes through offloadLibraryItemAndRefresh so the displayed
 * data is rebuilt afterwards.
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
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.RememberScrollPositionViewModel
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayout
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * navigateToTab is called with the upgrades route when the layout's upgrade action fires; the
 * other actions stay inside splitViewModel.
 */
@Composable
fun SplitLibraryBookSetDeviceView(
    splitViewModel: LibrarySplitViewModel,
    navigateToTab: (route: SplitLibraryBookSetMainScreenRoutes) -> Unit
) {
    // A Box stacks its children, so the spinner added last is drawn over whichever content branch
    // is shown.
    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart) {

        // Each collectAsState recomposes this view when its flow emits, so a new book set, volume
        // list or loading flag re-runs the branch choice below.
        val bookSet: BookSet? = splitViewModel.currentDisplayBookSet.collectAsState().value
        val bookSetVolumes = splitViewModel.bookSetVolumesData.collectAsState().value
        val loading = splitViewModel.loadingData.collectAsState().value
        val context = LocalContext.current
        //
        // Check if we have a book set with volumes on device
        //
        if (bookSet != null && bookSetVolumes.sortedOrderList.isNotEmpty()) {
            // check upsells
            val validUpsells = bookSet.validUpsells.collectAsState().value

            // restore scroll
            val parentViewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: throw IllegalStateException(
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                )
            // Holds creation extras, not a factory: the owner's default extras when it supplies
            // them, otherwise empty extras.
            val defaultViewModelProviderFactory =
                if (parentViewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                    parentViewModelStoreOwner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }

            // The same owner and the key "split_device" return the same instance on every
            // recomposition, so the scroll position outlives this composable for as long as the
            // owner lives.
            val scrollViewModel: RememberScrollPositionViewModel = viewModel(
                viewModelStoreOwner = parentViewModelStoreOwner,
                key = "split_device",
                extras = defaultViewModelProviderFactory
            )

            val rememberScrollPosition = scrollViewModel.scrollStateModel.collectAsStateWithLifecycle().value

            Column (verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // The layout is fixed to phone mode, the two empty lambdas make those actions do
                // nothing here, and the upsell map is passed empty. The upsell flag is true only
                // while the network is connected and at least one valid upsell exists; for
                // example, three valid upsells while online give true with a count of 3, while the
                // same three offline give false.
                BookSetItemLayout(
                    bookSet,
                    bookSetVolumes,
                    LibraryViewModeEnum.PHONE,
                    false,
                    bookSetVolumes.currentlyOpen,
                    splitViewModel::onToggleFavorite,
                    splitViewModel::onOpenLibraryItem,
                    splitViewModel::onOpenLastOpenedAndCurrentlyReadingInEngine,
                    { },
                    { },
                    splitViewModel::onLibraryItemClicked,
                    splitViewModel::onLastOpenedAndCurrentlyReadingClicked,
                    splitViewModel::onDownloadLibraryItem,
                    splitViewModel::onCancelDownloadLibraryItem,
                    { volume -> offloadLibraryItemAndRefresh(splitViewModel, bookSet, volume) },
                    splitViewModel::getLibraryItemDescription,
                    splitViewModel::getLibraryItemCompletionProgress,
                    { sku, productFormEnum ->
                        splitViewModel.openStoreProductPage(context, sku, productFormEnum, "library_book_set_contents")
                    },
                    mapOf(), // upsells
                    (QuabeVioApplication.getInstance().networkConnected() && validUpsells.isNotEmpty()),
                    false, // scroll to top
                    validUpsells.size,
                    {
                        // Leaves this screen for the upgrades tab, the only action here routed
                        // outside the split view model.
                        navigateToTab(SplitLibraryBookSetMainScreenRoutes.UpgradesScreen)
                    },
                    rememberScrollPosition
                )
            }
        }
        else {
            // With no volumes and loading still true, nothing is drawn here, so only the spinner
            // below appears; once loading ends, the no-volumes message replaces it.
            if (!loading) {
                LibrarySimpleFillScreenWithMessageTextAndSubtext(
                    stringResource(id = R.string.library_no_volumes_on_device),
                    stringResource(id = R.string.library_check_cloud_to_download_volumes)
                )
            }
        }

        //
        // show loading/sync spinner during long-running operations
        //
        if (loading) {
            // Shown whenever loading is true, including over a loaded book set layout.
            LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
        }

    }
}

/**
 * Requests the offload first and then refreshes the book set screen data, so the refresh runs
 * after the offload call returns and the volume list can reflect it.
 */
fun offloadLibraryItemAndRefresh(splitViewModel: LibrarySplitViewModel, bookSet: BookSet, volume: ILibraryItem) {
    splitViewModel.onOffloadLibraryItem(volume)
    splitViewModel.refreshBookSetScreenDisplayData(bookSet)
}

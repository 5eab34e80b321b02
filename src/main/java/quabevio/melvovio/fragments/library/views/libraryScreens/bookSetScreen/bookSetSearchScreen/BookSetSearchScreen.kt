/*
 * Renders the search screen for a single book set by feeding LibraryViewModel state into the
 * shared SearchView and sending its callbacks back to the view model or to one of two navigation
 * controllers. Search results, the query string and upsell data are collected as Compose state, so
 * typing a query updates the view model, which then emits new results to draw. Opening an item in
 * the engine, clicking a library item or opening a store page also logs a search-selection
 * analytics event.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.SearchView
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.store.data.ProductDetailSourceEnum

@Composable
fun BookSetSearchScreen(
    bookSetId: Long,
    libraryViewModel: LibraryViewModel,
    libraryNavController: NavHostController,
    bookSetNavController: NavHostController
) {
    // Leaves the book set search and clears the typed query.
    val onCloseSearch = {
        bookSetNavController.popBackStack()
        libraryViewModel.updateBookSetSearchText("")
    }
    // Uses the outer library controller rather than the book-set one, so the manage-audio screen
    // opens outside the book-set navigation, always in the download-data layout variant for the
    // resource's product id.
    val onManageAudioData = { resource: Resource2 ->
        libraryNavController.navigate(
            LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
                resource.productId,
                ManageAudioLayoutVariantEnum.DOWNLOAD_DATA
            )
        )
    }
    // Recomposes whenever bookSetSearchContent emits; resourceList and productList are passed to
    // match the owned-volumes and upgrades labels that follow them.
    val volumesData by libraryViewModel.bookSetSearchContent.collectAsState()

    // Every argument is positional, so any change to SearchView's parameter order must be mirrored
    // here; the empty lambdas make those actions do nothing on this screen.
    SearchView(
        stringResource(R.string.author_title_or_publisher),
        volumesData.resourceList,
        volumesData.productList,
        stringResource(R.string.library_owned_volumes),
        stringResource(R.string.library_upgrades),
        libraryViewModel.isGridView
            .value,
        libraryViewModel.libraryViewMode.value,
        libraryViewModel.upsellItemData.collectAsState()
            .value,
        { item -> libraryViewModel.toggleItemAsFavorite(item) },
        { _, _ -> },
        {},
        {},
        { resource, openMode ->
            libraryViewModel.onOpenLibraryItemInEngine(resource, openMode)
            // Logged after the view model call, so the event is recorded for every open made from
            // a search result.
            logSearchItemClicked()
        },
        { resource -> libraryViewModel.onPlayAudioInBackground(resource) },
        onManageAudioData,
        {},
        { studyBible, viewMode ->
            libraryViewModel.onOpenStudyBible(
                studyBible,
                viewMode
            )
        },
        { libraryItem ->
            libraryViewModel.onLibraryItemClicked(libraryItem)
            logSearchItemClicked()
        },
        { item ->
            libraryViewModel.onDownloadLibraryItem(item)
        },
        { item ->
            libraryViewModel.onCancelLibraryItemDownload(item)
        },
        { item -> libraryViewModel.onOffloadLibraryItem(item) },
        null,
        { resource ->
            libraryViewModel.getLibraryItemCompletionProgress(
                resource
            )
        },
        { productId, productFormEnum ->
            libraryViewModel.openStoreProductPage(
                productId,
                productFormEnum,
                "library_book_set_contents",
                ProductDetailSourceEnum.LIBRARY_BOOKSET_STORE_ITEM.analyticName,
                bookSetId.toString()
            )
            // The store page gets the book set id as a string, together with the bookset source
            // name, for attribution.
            logSearchItemClicked()
        },
        { resource ->
            libraryViewModel.getLibraryItemDescription(
                resource
            )
        },
        { resource ->
            libraryViewModel.getLibraryItemCompletionProgress(
                resource
            )
        },
        libraryViewModel.restoreResourceTutorialsToShow.value,
        {
            // Reports that the restore tutorial was shown, so the view model can update
            // restoreResourceTutorialsToShow.
            libraryViewModel.onShowRestoreResourceTutorialShown()
        },
        libraryViewModel.bookSetSearchStringFlow.collectAsState()
            .value,
        { searchString ->
            libraryViewModel.updateBookSetSearchText(
                searchString
            )
        },
        ContainingWindowEnum.ACTIVITY,
        onCloseSearch
    )
}

/**
 * Logs the same category and event name for every selection path, so analytics cannot tell which
 * kind of result was chosen.
 */
private fun logSearchItemClicked() {
    AnalyticsDelegate.logEvent("library", "select_search_result")
}

/*
 * Shows the search screen for a book set inside the split library window by passing view-model
 * state into the shared SearchView. The results flow and the search-text flow are collected as
 * Compose state, so each emission recomposes the view, and typed text goes back through
 * updateBookSetSearchText. Opening or clicking a library item, or opening a store product page, is
 * handled by the view model and then logged as a search-result selection. Callbacks that would
 * navigate away from the split pane, such as drilling into a book set or playing audio, do nothing
 * here.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.common.SearchView
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SplitLibraryBookSetSearchScreen(
    splitViewModel: LibrarySplitViewModel,
    onBackPressed: () -> Unit
) {
    // Read on every recomposition: resourceList fills the owned-volumes section and productList
    // fills the upgrades section below it.
    val volumesData = splitViewModel.bookSetSearchContent.collectAsState().value
    // Captured during composition because onProductClicked runs later from a click handler, where
    // the composition local cannot be read.
    val context = LocalContext.current
    // stringResource is composable, so the placeholder and both section headers are resolved here,
    // before the non-composable callbacks are built.
    val authorTitleOrPublisher = stringResource(R.string.author_title_or_publisher)
    val ownedVolumes = stringResource(id = R.string.library_owned_volumes)
    val upgrades = stringResource(id = R.string.library_upgrades)

    // Grid mode, view mode, upsell data, offload-and-hide and restore-tutorial count are fixed
    // here rather than taken from the view model, so they stay the same on every device.
    SearchView(
        searchPlaceHolder = authorTitleOrPublisher,
        libraryContent = volumesData.resourceList,
        storeContent = volumesData.productList,
        librarySectionHeader = ownedVolumes,
        storeSectionHeader = upgrades,
        isGrid = false,
        libraryViewMode = LibraryViewModeEnum.PHONE,
        upsellItemData = mapOf(),
        onToggleFavorite = splitViewModel::onToggleFavorite,
        onDrillIntoBookSet = { _, _ ->
            //Ignore in split view
        },
        onDrillIntoVideoTracks = {
            //Ignore in split view
        },
        onDrillIntoSubscriptionManagement = {
            //Ignore in split view
        },
        onOpenLibraryItem = { libraryItem, index ->
            splitViewModel.onOpenLibraryItem(libraryItem, index)
            logSearchItemClicked()
        },
        onPlayAudio = {
            //Ignore in split view
        },
        onManageAudioDownload = {
            //Ignore in split view
        },
        onNavToSettings = {
            //No OP
        },
        onOpenStudyBible = { _, _ ->
            //Ignore in split view
        },
        onLibraryItemClicked = { libraryItem ->
            splitViewModel.onLibraryItemClicked(libraryItem)
            logSearchItemClicked()
        },
        onDownloadLibraryItem = splitViewModel::onDownloadLibraryItem,
        onCancelDownloadLibraryItem = splitViewModel::onCancelDownloadLibraryItem,
        onOffloadLibraryItem = splitViewModel::onOffloadLibraryItem,
        onOffloadAndHideLibraryItem = null,
        getLibraryItemCompletionProgress = splitViewModel::getLibraryItemCompletionProgress,
        onProductClicked = { productId, productFormEnum ->
            splitViewModel.openStoreProductPage(
                context,
                productId,
                productFormEnum,
                "library_search"
            )
            logSearchItemClicked()
        },
        getResourceDescription = splitViewModel::getLibraryItemDescription,
        getResourceCompletionProgress = splitViewModel::getLibraryItemCompletionProgress,
        restoreResourceTutorialsToShow = 0,
        onShowRestoreResourceTutorialShown = {
            //No OP
        },
        searchText = splitViewModel.bookSetSearchStringFlow.collectAsState().value,
        updateSearchText = splitViewModel::updateBookSetSearchText,
        containingWindowEnum = ContainingWindowEnum.SPLIT_WINDOW,
        onBackPressed = onBackPressed,
        containerColor = QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
    )
}

/**
 * Shared by the open, click and product callbacks, so all three send the same category and action
 * and cannot be told apart in analytics.
 */
private fun logSearchItemClicked() {
    AnalyticsDelegate.logEvent("library", "select_search_result")
}

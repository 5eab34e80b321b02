/*
 * Builds the library search screen by pulling state and callbacks from LibraryViewModel and
 * passing them all to SearchView. The screen then turns taps on results into navigation calls or
 * view-model actions. Flows for library results, store results, upsell data and the search text
 * are collected as Compose state, so new values cause recomposition. Each callback is wrapped in
 * remember, keyed on the model and/or controller, so its identity stays stable across
 * recompositions. Opening a book set, store product, engine item or selected item also logs a
 * shared "select_search_result" event, and closing the screen pops the back stack and then clears
 * the search text.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.SearchView
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import core.otFoundation.analytics.AnalyticsParam
import java.util.OptionalInt

@Composable
fun SearchScreen(model: LibraryViewModel, controller: NavHostController) {
    // The key is the constant true, so the "open_search" event is logged once when the screen
    // enters composition and not again on each recomposition.
    LaunchedEffect(true) {
        AnalyticsDelegate.logEvent("library", "open_search")
    }
    // The lambda is keyed on both the model and the controller, so it is rebuilt to capture new
    // instances if either one changes.
    val onNavigateToBookSet = remember(model, controller) { { productId: Long, tabIndex: OptionalInt -> openBookSetFromSearch(model, controller, productId, tabIndex) } }
    val onNavigateToContent = remember(controller) { { productId: Long -> openVideoFromSearch(controller, productId) } }
    val onNavigateToSubscriptionVolume = remember(controller) { { productId: Long -> openSubscriptionVolumeFromSearch(controller, productId) } }
    val onNavigateToSettings = remember(controller) { { openSettingsFromSearch(controller) } }
    val navigateToManageAudioScreen = remember(controller) { { resource: Resource2 -> openManageAudioFromSearch(controller, resource) } }
    val onNavigateBack = remember(controller, model) { { closeSearchScreen(controller, model) } }
    val searchHintText = stringResource(R.string.author_title_or_publisher)
    // collectAsState subscribes to the flow and recomposes the screen on each new emission; .value
    // is the snapshot for this composition.
    val librarySearchContent = model.librarySearchContent.collectAsState().value
    val storeSearchContent = model.storeSearchContent.collectAsState().value
    val resultsFromLibraryString = stringResource(R.string.library_search_results_from_library)
    val moreFromMelvoVioString = stringResource(R.string.library_search_more_from_olive_tree)
    val isGridView = model.isGridView.value
    val libraryViewMode = model.libraryViewMode.value
    val upsellItemData = model.upsellItemData.collectAsState().value
    // Bound method references are created once per model instance, so SearchView receives the same
    // function object across recompositions.
    val onFavoriteButtonClicked = remember(model) { model::toggleItemAsFavorite }
    val onOpenContentInEngine = remember(model) { { libraryItem: ILibraryItem, tabIndex: Int -> openLibraryItemInEngine(model, libraryItem, tabIndex) } }
    val onPlayAudio = remember(model) { model::onPlayAudioInBackground }
    val onOpenStudyBible = remember(model) { model::onOpenStudyBible }
    val onSelectLibraryItem = remember(model) { { libraryItem: ILibraryItem -> selectLibraryItemFromSearch(model, libraryItem) } }
    val onDownloadLibraryItem = remember(model) { model::onDownloadLibraryItem }
    val onCancelLibraryItemDownload = remember(model) { model::onCancelLibraryItemDownload }
    val onOffloadLibraryItem = remember(model) { model::onOffloadLibraryItem }
    val onOffloadAndHideLibraryItem = remember(model) { model::onOffloadAndHideLibraryItem }
    val getLibraryItemCompletionProgress = remember(model) { model::getLibraryItemCompletionProgress }
    val onOpenProductDetail = remember(model) { { productId: Long, productFormEnum: ProductFormEnum -> openStoreProductFromSearch(model, productId, productFormEnum) } }
    val getLibraryItemDescription = remember(model) { model::getLibraryItemDescription }
    val getLibraryItemProgress = remember(model) { model::getLibraryItemCompletionProgress }
    val restoreResourceTutorialsToShow = model.restoreResourceTutorialsToShow.value
    val onShowRestoreResourceTutorialShown = remember(model) { model::onShowRestoreResourceTutorialShown }
    // The current query is read back from the view model, and edits go through updateSearchText,
    // so the text lives in the model and not in local composable state.
    val searchContent = model.searchStringFlow.collectAsState().value
    val onSearchContentChanged = remember(model) { model::updateSearchText }
    // All arguments are positional, so their order must match SearchView's parameters; adjacent
    // parameters of the same type could be swapped without a compile error.
    SearchView(
        searchHintText,
        librarySearchContent,
        storeSearchContent,
        resultsFromLibraryString,
        moreFromMelvoVioString,
        isGridView,
        libraryViewMode,
        upsellItemData,
        onFavoriteButtonClicked,
        onNavigateToBookSet,
        onNavigateToContent,
        onNavigateToSubscriptionVolume,
        onOpenContentInEngine,
        onPlayAudio,
        navigateToManageAudioScreen,
        onNavigateToSettings,
        onOpenStudyBible,
        onSelectLibraryItem,
        onDownloadLibraryItem,
        onCancelLibraryItemDownload,
        onOffloadLibraryItem,
        onOffloadAndHideLibraryItem,
        getLibraryItemCompletionProgress,
        onOpenProductDetail,
        getLibraryItemDescription,
        getLibraryItemProgress,
        restoreResourceTutorialsToShow,
        onShowRestoreResourceTutorialShown,
        searchContent,
        onSearchContentChanged,
        ContainingWindowEnum.ACTIVITY,
        onNavigateBack
    )
}

/**
 * Reads the current upsell snapshot at tap time to report whether the book set cell showed an
 * upgrade badge, then navigates to the book set screen.
 */
private fun openBookSetFromSearch(model: LibraryViewModel, controller: NavHostController, productId: Long, tabIndex: OptionalInt) {
    val upsellItemDataMap = model.upsellItemData.value
    val allUpsells = upsellItemDataMap[productId]?.allUpsells?.value
    val upgradeTabUpsellsSeen = upsellItemDataMap[productId]?.upgradeTabUpsellsSeen?.value
    val notificationBadgeUpsellsSeen = upsellItemDataMap[productId]?.notificationItemBadgeUpsellsSeen?.value

    // True only when the product has entries for both allUpsells and upgradeTabUpsellsSeen and
    // some upsell remains after removing the seen ones. For example, all {A,B} with seen {A}
    // leaves {B}, giving true; seen {A,B} leaves nothing, giving false; a missing entry or a null
    // on either side gives false.
    val wasBookSetBadged = allUpsells?.let { upsells -> upgradeTabUpsellsSeen?.let { !(upsells - upgradeTabUpsellsSeen).isEmpty() } } ?: false
    // Computed but not reported
    val wasBookSetBadgedInNotification = allUpsells?.let { upsells -> notificationBadgeUpsellsSeen?.let { !(upsells - notificationBadgeUpsellsSeen).isEmpty() } } ?: false

    // The params array is spread into the vararg parameter of logEvent.
    AnalyticsDelegate.logEvent(
        "library",
        "open_bookset_view",
        *arrayOf(
            AnalyticsParam("product_id", productId),
            AnalyticsParam("source_view", "library"),
            AnalyticsParam("was_bookset_cell_badged", wasBookSetBadged),
        )
    )
    logSearchItemClicked()
    // The tab index stays an OptionalInt and is passed to the route builder unchanged, so an empty
    // value is passed through as empty.
    controller.navigate(LibraryScreenRoutes.BookSetScreen.withArgs(productId, tabIndex))
}

private fun openStoreProductFromSearch(model: LibraryViewModel, productId: Long, productFormEnum: ProductFormEnum) {
    // The store page is tagged with "library_search" and the LIBRARY_STORE_ITEM analytic name as
    // its sources; the last argument is passed as null.
    model.openStoreProductPage(
        productId,
        productFormEnum,
        "library_search",
        ProductDetailSourceEnum.LIBRARY_STORE_ITEM.analyticName,
        null,
    )
    logSearchItemClicked()
}

private fun openLibraryItemInEngine(model: LibraryViewModel, libraryItem: ILibraryItem, tabIndex: Int) {
    model.onOpenLibraryItemInEngine(libraryItem, tabIndex)
    logSearchItemClicked()
}

private fun selectLibraryItemFromSearch(model: LibraryViewModel, libraryItem: ILibraryItem) {
    model.onLibraryItemClicked(libraryItem)
    logSearchItemClicked()
}

/**
 * Unlike the book set, store and item handlers, video, settings, manage-audio and subscription
 * navigation do not call logSearchItemClicked.
 */
private fun openVideoFromSearch(controller: NavHostController, productId: Long) {
    controller.navigate(LibraryScreenRoutes.VideoScreen.withArgs(productId, "library"))
}

private fun openSettingsFromSearch(controller: NavHostController) {
    controller.navigate(LibraryScreenRoutes.SettingsScreen.route)
}

private fun logSearchItemClicked() {
    AnalyticsDelegate.logEvent("library", "select_search_result")
}

private fun openManageAudioFromSearch(controller: NavHostController, resource: Resource2){
    // Only the resource's productId goes into the route, together with the DOWNLOAD_DATA layout
    // variant.
    controller.navigate(LibraryScreenRoutes.ManageAudioDataScreen.withArgs(resource.productId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA))
}

private fun openSubscriptionVolumeFromSearch(controller: NavHostController, productId: Long){
    controller.navigate(LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(productId))
}
/**
 * The view model outlives this screen, so the query is cleared after popping; otherwise the old
 * text would still be in searchStringFlow the next time search opens.
 */
private fun closeSearchScreen(controller: NavHostController, model: LibraryViewModel) {
    controller.popBackStack()
    model.updateSearchText("")
}

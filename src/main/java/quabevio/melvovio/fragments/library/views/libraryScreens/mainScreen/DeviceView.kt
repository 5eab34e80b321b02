/*
 * Renders the library's main device screen in Compose. It shows one of three things: the item
 * layout, an empty-library or no-match message, or nothing while data loads. It reads display
 * state from LibraryViewModel on each composition and builds navigation lambdas over the library
 * NavHostController. Those lambdas, together with view-model method references, are passed into
 * the shared layouts. The chosen content is held in one composable lambda, which is invoked later
 * inside either a tablet row with a filter list or a plain box, with a loading spinner drawn over
 * it whenever loading is set.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibraryRecyclerViewResourceLayout
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayout
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.common.TabletFilterList
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils

import core.otFoundation.analytics.AnalyticsParam

import java.util.OptionalInt

/**
 * Takes the view model as the single source of screen state and uses the navigation controller
 * only inside the callbacks it builds, so composing this function never navigates by itself.
 */
@Composable
fun DeviceScreen(libraryViewModel: LibraryViewModel, libraryNavController: NavHostController) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // collectAsState subscribes this composition to the item flow, so a new emission
        // recomposes the screen and re-runs the branch selection below.
        val libraryItems = libraryViewModel.libraryItemsToDisplay.collectAsState().value
        val isLoading = libraryViewModel.loadingLibraryData.value

        // determine what to show in the center of the screen. It's either nothing while loading,
        // a message telling the user there's nothing in their library, or the main screen content.
        var contentInCenterOfScreen: @Composable () -> Unit = {}

        // Navigation
        val onNavToSettings = {
            libraryNavController.navigate(LibraryScreenRoutes.SettingsScreen.route)
        }
        // Opens the audio data screen for the tapped resource's product id, always in the download
        // variant.
        val onManageAudioDownload = { resource: Resource2 ->
            libraryNavController.navigate(
                LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
                    resource.productId,
                    ManageAudioLayoutVariantEnum.DOWNLOAD_DATA
                )
            )
        }
        // Logs an "open_bookset_view" analytics event and then navigates to the book set screen,
        // passing the optional tab index through unchanged. The badge flag is read from the upsell
        // map before navigation.
        val onDrillIntoBookSet = { productId: Long, optionalTabIndex: OptionalInt ->
            // extract upsell and notification badge info for this product id to set some analytics
            val map = libraryViewModel.upsellItemData.value
            val allBooksetsUpsells = map[productId]?.allUpsells?.value
            val upgradeTabBooksetsUpsells = map[productId]?.upgradeTabUpsellsSeen?.value
            val notificationBadgeBooksetsUpsells =
                map[productId]?.notificationItemBadgeUpsellsSeen?.value

            // remaining upsells we haven't seen yet that are syncable = allUpsells - upgradeTabUpsells
            // then see if the notifications seen set contains all the syncable: upsell - notificationAll
            var wasBookset = false
            if (allBooksetsUpsells != null && upgradeTabBooksetsUpsells != null) {
                // Removing every upgrade-tab-seen upsell from all upsells leaves the ones not yet
                // seen there. For example, all {1,2,3} minus seen {1,2} leaves {3}, so the flag is
                // true. If the product has no map entry, or either value is null, the flag stays
                // false.
                val remainingUpsells = allBooksetsUpsells - upgradeTabBooksetsUpsells
                wasBookset = remainingUpsells.isNotEmpty()
            }

            if (allBooksetsUpsells != null && notificationBadgeBooksetsUpsells != null) {
                val remainingUpsells = allBooksetsUpsells - notificationBadgeBooksetsUpsells
                remainingUpsells.isNotEmpty()
            }
            AnalyticsDelegate.logEvent(
                "library",
                "open_bookset_view",
                AnalyticsParam("product_id", productId),
                AnalyticsParam("source_view", "library"),
                AnalyticsParam("was_bookset_cell_badged", wasBookset)
            )
            // end analytics
            libraryNavController.navigate(LibraryScreenRoutes.BookSetScreen.withArgs(productId, optionalTabIndex))
        }
        // The literal "library" is passed as the second route argument next to the product id.
        val onDrillIntoVideoTracks = { productId: Long ->
            libraryNavController.navigate(LibraryScreenRoutes.VideoScreen.withArgs(productId, "library"))
        }
        val onDrillIntoSubscriptionManagement = { productId: Long ->
            libraryNavController.navigate(LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(productId))
        }

        // Non-empty items always produce a layout. Empty items produce a message only once loading
        // has finished. Empty items while still loading leave the center as the empty lambda, so
        // only the spinner appears.
        if (libraryItems.isNotEmpty()) {
            // Show favorites recycler view layout if the filter is a favorites type
            // and we're in edit favorites mode
            if (LibraryFilterType.isFavoritesFilterType(libraryViewModel.curFilter.value.filterType) &&
                libraryViewModel.isEditingFavorites.value
            ) {
                // In favorites edit mode the recycler layout receives the toggle and reorder
                // callbacks but none of the drill-in or navigation callbacks, so items cannot be
                // opened from here.
                contentInCenterOfScreen = {
                    LibraryRecyclerViewResourceLayout(
                        libraryItems,
                        libraryViewModel.libraryViewMode.value,
                        libraryViewModel.isGridView.value,
                        libraryViewModel.isEditingFavorites.value,
                        libraryViewModel::toggleItemAsFavorite,
                        libraryViewModel::reorderFavoritesItem,
                        libraryViewModel::getLibraryItemDescription,
                        libraryViewModel::getLibraryItemCompletionProgress,
                    )
                }
            } else {
                // The upsell state is collected inside this lambda, so the subscription exists
                // only while the normal layout is being composed.
                contentInCenterOfScreen = {
                    val upsellItemData = libraryViewModel.upsellItemData.collectAsState()
                    LibraryResourceLayout(
                        libraryItems,
                        libraryViewModel.scrubberData.value,
                        libraryViewModel.libraryViewMode.value,
                        libraryViewModel.isGridView.value,
                        libraryViewModel.isEditingFavorites.value,
                        libraryViewModel.curFilter.value,
                        upsellItemData.value,
                        libraryViewModel.restoreResourceTutorialsToShow.value.toInt(),
                        libraryViewModel::toggleItemAsFavorite,
                        onDrillIntoBookSet,
                        onDrillIntoVideoTracks,
                        onDrillIntoSubscriptionManagement,
                        libraryViewModel::onOpenLibraryItemInEngine,
                        libraryViewModel::onPlayAudioInBackground,
                        onManageAudioDownload,
                        libraryViewModel::onOpenStudyBible,
                        libraryViewModel::onLibraryItemClicked,
                        libraryViewModel::onDownloadLibraryItem,
                        libraryViewModel::onCancelLibraryItemDownload,
                        { libraryItem ->
                            libraryViewModel.onOffloadLibraryItem(libraryItem)
                            // Offloading is followed directly by a main-screen refresh, in that
                            // order, so the refresh runs after the offload call has returned.
                            libraryViewModel.refreshLibraryMainScreenDisplay()
                        },
                        libraryViewModel::onOffloadAndHideLibraryItem,
                        libraryViewModel::getLibraryItemDescription,
                        libraryViewModel::getLibraryItemCompletionProgress,
                        libraryViewModel::onShowRestoreResourceTutorialShown,
                        onNavToSettings
                    )
                }
            }
        } else if (!isLoading) {
            // The filter is captured here and used inside the lambda. The message's title
            // therefore comes from the filter read during this composition.
            val curFilter = libraryViewModel.curFilter.value
            // Only the all-books filter gets the empty-library wording. Every other filter gets
            // the no-results text, which is formatted with the filter's title.
            if (curFilter.filterType == LibraryFilterType.FilterTypeAllBooks) {
                // display the "all books" message
                contentInCenterOfScreen = {
                    LibrarySimpleFillScreenWithMessageTextAndSubtext(
                        stringResource(id = R.string.library_nothing_in_library),
                        stringResource(id = R.string.library_check_cloud)
                    )
                }
            } else {
                // display just the no matching filter message
                contentInCenterOfScreen = {
                    LibrarySimpleFillScreenWithMessageTextAndSubtext(
                        stringResource(id = R.string.library_no_filter_results).format(curFilter.title),
                        stringResource(id = R.string.library_check_cloud_change_filter)
                    )
                }
            }
        }

        // The side filter list appears only when the view mode is fullscreen and the device is a
        // tablet. Any other combination falls through to the single box below.
        if (libraryViewModel.libraryViewMode.value == LibraryViewModeEnum.FULLSCREEN && UIUtils.isTablet()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Receives the current filter, the available filters, their counts and the editing
                // flag, and reports selections back through onFilterChange.
                TabletFilterList(
                    libraryViewModel.curFilter.value,
                    libraryViewModel.availableFilters.value,
                    libraryViewModel.filterCounts.value,
                    libraryViewModel::onFilterChange,
                    libraryViewModel.isEditingFavorites.value
                )

                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // The content is invoked before the spinner, and Box stacks later children on
                    // top, so the spinner is drawn over the content.
                    contentInCenterOfScreen()

                    if (isLoading) {
                        LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                    }
                }
            }
        } else {
            // for phone or split view display content and loading spinner on top of each other
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // This uses the same content-then-spinner order as the tablet branch, without the
                // filter list.
                contentInCenterOfScreen()

                if (isLoading) {
                    // The spinner uses the theme's accent color and appears only while loading is
                    // set, on top of whatever content was chosen.
                    LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                }
            }
        }
    }
}

/*
 * Shows the library's cloud resources from the state held in LibraryViewModel. CloudScreen reads
 * that state and picks one of four bodies: a reorderable favorites list, the full resource layout,
 * an empty-library view or a "no results for this filter" message. On a tablet in full-screen mode
 * it places a filter list beside that body, and it draws a loading spinner over the body while
 * data loads. The private navigation helpers below turn taps in the child layouts into route
 * changes on the library NavHostController. The book set helper also works out upsell badging and
 * logs an analytics event before it navigates.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.common.TabletFilterList
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import core.otFoundation.analytics.AnalyticsParam
import java.util.OptionalInt

/**
 * Builds the screen from view model state on each recomposition. The child layouts get plain
 * values and callback lambdas, so they never touch the view model or the navigation controller
 * directly. The `libraryItemsToDisplay` and `upsellItemData` flows are collected with the
 * no-argument collectAsState, which needs a StateFlow; the other inputs are read through `.value`.
 */
@Composable
internal fun CloudScreen(
    libraryViewModel: LibraryViewModel,
    libraryNavController: NavHostController
) {
    // This one flag does two jobs: it overlays the spinner, and it keeps the empty-state messages
    // hidden so "no resources" is not shown before data has arrived.
    val loading = libraryViewModel.loadingLibraryData.value
    val libraryItems by libraryViewModel.libraryItemsToDisplay.collectAsState()

    //Library scrubber data
    val scrubberData = libraryViewModel.scrubberData.value

    //Library Filtering data
    val currentFilter = libraryViewModel.curFilter.value
    // These values feed only TabletFilterList, so they matter only in the tablet full-screen
    // branch.
    val availableFilters = libraryViewModel.availableFilters.value
    val filterCounts = libraryViewModel.filterCounts.value

    //Library views
    val libraryViewMode = libraryViewModel.libraryViewMode.value
    // The grid flag and the editing flag go unchanged to whichever layout `contentShown` picks.
    val isGridView = libraryViewModel.isGridView.value
    val isEditingFavorites = libraryViewModel.isEditingFavorites.value
    // A map keyed by product ID. It is shown on items here and read again by navigateToBookSet
    // when a book set is opened.
    val upsellItemData = libraryViewModel.upsellItemData.collectAsState().value

    val restoreResourceTutorialsToShow = libraryViewModel.restoreResourceTutorialsToShow.value

    // Whether the list is empty picks the top-level branch in `contentShown`. Loading state is
    // checked only when the list is empty.
    val hasAnyItems = libraryItems.isNotEmpty()

    // These lambdas bind the nav controller once, so the child layouts only pass IDs or resources
    // and never build routes themselves.
    val onNavToSettings = { navigateToSettings(libraryNavController) }

    val onManageAudioDownload = { audioResource: Resource2 -> navigateToManageAudio(libraryNavController, audioResource) }

    // Unlike the other drill-ins, this one also needs the view model, because the book set helper
    // reads upsell data for analytics.
    val onDrillIntoBookSet = { bookSetID: Long, optionalTabInFocus: OptionalInt ->  navigateToBookSet(libraryViewModel, libraryNavController, bookSetID, optionalTabInFocus) }
    val onDrillIntoVideoTracks = { videoSetID: Long ->  navigateToVideoScreen(libraryNavController, videoSetID) }
    val onDrillIntoSubscriptionManagement = { subID: Long ->  navigateToSubscriptionVolume(libraryNavController, subID) }

    // This has no layout of its own; both branches of the Box below call it. If the list is empty
    // and data is still loading, no branch matches and it draws nothing, so only the spinner
    // shows.
    val contentShown : @Composable () -> Unit = {
        if (hasAnyItems) {
            // The reorderable layout is used only when a favorites filter is active and editing is
            // on. Editing under any other filter still goes to LibraryResourceLayout, which also
            // receives `isEditingFavorites`.
            if (LibraryFilterType.isFavoritesFilterType(currentFilter.filterType) && isEditingFavorites) {
                // This layout supports only favorite toggling and reordering. It has none of the
                // open, play, download or drill-in callbacks that the other layout gets.
                LibraryRecyclerViewResourceLayout(
                    libraryItems = libraryItems,
                    currentLibraryViewMode = libraryViewMode,
                    isGridView = isGridView,
                    isEditingFavorites = isEditingFavorites,
                    onToggleItemAsFavorite = { libraryItem -> libraryViewModel.toggleItemAsFavorite(libraryItem) },
                    reorderFavoritesItems = { from, to -> libraryViewModel.reorderFavoritesItem(from, to) },
                    getLibraryItemDescription = { libraryItem ->
                        libraryViewModel.getLibraryItemDescription(
                            libraryItem
                        )
                    },
                    getLibraryItemCompletionProgress = { libraryItem ->
                        libraryViewModel.getLibraryItemCompletionProgress(
                            libraryItem
                        )
                    },
                )
            } else {
                // Every user action goes out through a callback: item actions go to the view
                // model, and drill-ins go to the navigation lambdas above.
                LibraryResourceLayout(
                    libraryItems = libraryItems,
                    scrubberData = scrubberData,
                    currentLibraryViewMode = libraryViewMode,
                    isGridView = isGridView,
                    isEditingFavorites = isEditingFavorites,
                    curFilter = currentFilter,
                    upsellItemData = upsellItemData,
                    showRestoreTutorials = restoreResourceTutorialsToShow,
                    onToggleItemAsFavorite = { libraryItem -> libraryViewModel.toggleItemAsFavorite(libraryItem) },
                    onDrillIntoBookSet = onDrillIntoBookSet,
                    onDrillIntoVideoSet = onDrillIntoVideoTracks,
                    onDrillIntoSubscriptionVolume = onDrillIntoSubscriptionManagement,
                    launchInMelvovioEngine = { libraryItem, index ->
                        libraryViewModel.onOpenLibraryItemInEngine(
                            libraryItem,
                            index
                        )
                    },
                    onPlayAudio = { libraryItem ->
                        libraryViewModel.onPlayAudioInBackground(
                            libraryItem
                        )
                    },
                    onManageAudioDownload = onManageAudioDownload,
                    onOpenStudyBible = { studyBible, viewMode ->
                        libraryViewModel.onOpenStudyBible(
                            studyBible,
                            viewMode
                        )
                    },
                    onLibraryItemClicked = { libraryItem ->
                        libraryViewModel.onLibraryItemClicked(
                            libraryItem
                        )
                    },
                    onDownloadAudioResource = { libraryItem -> libraryViewModel.onDownloadLibraryItem(libraryItem) },
                    onCancelAudioDownload = { libraryItem -> libraryViewModel.onCancelLibraryItemDownload(libraryItem) },
                    onOffloadAudioResource = { libraryItem ->
                        libraryViewModel.onOffloadLibraryItem(
                            libraryItem
                        )
                    },
                    onOffloadMyResource = { libraryItem ->
                        libraryViewModel.onOffloadAndHideLibraryItem(
                            libraryItem
                        )
                    },
                    getLibraryItemDescription = { libraryItem ->
                        libraryViewModel.getLibraryItemDescription(
                            libraryItem
                        )
                    },
                    getLibraryItemCompletionProgress = { libraryItem ->
                        libraryViewModel.getLibraryItemCompletionProgress(
                            libraryItem
                        )
                    },
                    onShowRestoreResourceTutorialShown = {
                        libraryViewModel.onShowRestoreResourceTutorialShown()
                    },
                    onNavToSettings = onNavToSettings,
                )
            }
        } else if (!loading && currentFilter.filterType == LibraryFilterType.FilterTypeAllBooks) {
            // The list is empty, loading has finished and the filter is "all books", so the
            // library really has no resources.
            NoResourcesView()
        } else if (!loading && currentFilter.filterType != LibraryFilterType.FilterTypeAllBooks) {
            // The list is empty under a narrower filter. The filter title is passed as the format
            // argument to the localized message, so the user can see which filter gave no results.
            LibrarySimpleFillScreenWithMessageText(
                String.format(stringResource(R.string.library_no_filter_results), currentFilter.title)
            )
        }
    }

    //Combine views
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    )
    {
        // Both conditions must hold. A tablet in any other view mode, or a phone in full screen,
        // takes the else branch, which has no filter list.
        if (libraryViewMode == LibraryViewModeEnum.FULLSCREEN && UIUtils.isTablet()) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // `filterCounts` is passed by position as the third argument, between named ones.
                // Reordering parameters of TabletFilterList would silently change what it
                // receives.
                TabletFilterList(
                    currentFilter = currentFilter,
                    availableFilters = availableFilters,
                    filterCounts,
                    onFilterChangeAction = { newFilter ->
                        libraryViewModel.onFilterChange(
                            newFilter
                        )
                    },
                    isEditingFavorites = isEditingFavorites
                )

                //Combine Normal Views with filter
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                )
                {
                    // Content is placed first in this Box so that the spinner, added after it, is
                    // drawn on top.
                    contentShown()

                    //Show the spinner while library data is loading
                    if (loading) {
                        // This overlays the list rather than replacing it. Items already on screen
                        // stay visible under the spinner while a reload runs.
                        LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
                    }
                }
            }
        } else {
            //Combine Normal Views
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            )
            {
                // This path matches the tablet one without the filter list. Any change to one
                // branch should be made in the other too.
                contentShown()

                //Show the spinner while library data is loading
                if (loading) {
                    // This is the same spinner overlay as in the tablet branch, drawn after the
                    // content so it appears above it.
                    LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
                }
            }
        }
    }
}

// navigation helpers

/** Navigates to settings view. */
private fun navigateToSettings(navController: NavHostController) {
    // Takes no arguments and just pushes the settings route onto the library back stack.
    navController.navigate(LibraryScreenRoutes.SettingsScreen.route)
}

/**
 * Navigates to manage audio data view.
 * @param navController Library route controller.
 * @param audioResource Resource to provide audio downloading and management options for. */
private fun navigateToManageAudio(
    navController: NavHostController,
    audioResource: Resource2
) {
    // Always opens the download-data variant of the manage-audio screen, keyed by the resource's
    // product ID.
    navController.navigate(
        LibraryScreenRoutes.ManageAudioDataScreen.withArgs(
            audioResource.productId,
            ManageAudioLayoutVariantEnum.DOWNLOAD_DATA
        )
    )
}

/**
 * Navigates to BookSet with given ID.
 * @param libraryViewModel         Library view model instance.
 * @param navController            Library route controller.
 * @param bookSetID                BookSet product ID to drill into.
 * @param optionalTabInFocus       Optional tab index to open the BookSet on. */
private fun navigateToBookSet(
    libraryViewModel: LibraryViewModel,
    navController: NavHostController,
    bookSetID: Long,
    optionalTabInFocus: OptionalInt
) {
    // determine whether the bookset had upsells not yet seen on its tab or notification badge
    val currentBooksetUpsellData =
        libraryViewModel.upsellItemData.value.get(bookSetID)
    // Any of these lookups yields null if the book set has no entry in the map or its set is
    // missing. The null checks below then leave the matching flag false.
    val allUpsells = currentBooksetUpsellData?.allUpsells?.value
    val currentTabUpsellsSeen =
        libraryViewModel.upsellItemData.value.get(bookSetID)?.upgradeTabUpsellsSeen?.value
    val currentNotificationsItmBadgingSeen =
        libraryViewModel.upsellItemData.value.get(bookSetID)?.notificationItemBadgeUpsellsSeen?.value
    var wasBooksetBadged = false
    var wasNotificationItemBadged = false

    // The cell counts as badged when some upsell is not yet in the tab's seen set. For example,
    // all = {a, b, c} and seen = {a, b} leaves {c}, so the flag is true; if seen = {a, b, c}, the
    // flag stays false.
    if (allUpsells != null && currentTabUpsellsSeen != null) {
        val filteredUpsells = allUpsells.minus(currentTabUpsellsSeen)
        wasBooksetBadged = filteredUpsells.isNotEmpty()
    }

    if (allUpsells != null && currentNotificationsItmBadgingSeen != null) {
        val filteredUpsells =
            allUpsells.minus(currentNotificationsItmBadgingSeen)
        wasNotificationItemBadged = filteredUpsells.isNotEmpty()
    }

    // Logged before navigating, so the event records the badge state as it was when the user
    // tapped, before the book set screen can change the seen sets.
    AnalyticsDelegate.logEvent(
        "library",
        "open_bookset_view",
        AnalyticsParam("product_id", bookSetID),
        AnalyticsParam("source_view", "library"),
        AnalyticsParam("was_bookset_cell_badged", wasBooksetBadged)
    )

    // The optional tab is passed straight to the route builder, which decides how an empty
    // OptionalInt is put into the route.
    navController.navigate(
        LibraryScreenRoutes.BookSetScreen.withArgs(
            bookSetID,
            optionalTabInFocus
        )
    )
}

/**
 * Navigates to video volume screen with given ID.
 * @param navController                 Library route controller.
 * @param videoVolumeID                 ID corresponding to video volume to drill into. */
private fun navigateToVideoScreen(
    navController: NavHostController,
    videoVolumeID: Long
) {
    // The literal "library" goes in as the route's second argument, next to the video volume ID.
    navController.navigate(
        LibraryScreenRoutes.VideoScreen.withArgs(
            videoVolumeID,
            "library"
        )
    )
}

/**
 * Navigates to subscription volume screen with given ID.
 * @param navController                 Library route controller.
 * @param subVolumeID                   ID corresponding to sub volume to drill into. */
private fun navigateToSubscriptionVolume(
    navController: NavHostController,
    subVolumeID: Long
) {
    // Only the subscription volume ID is put into the route; nothing is logged for this drill-in.
    navController.navigate(
        LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(
            subVolumeID
        )
    )
}

/*
 * Builds the library's main screen, a scaffold whose top bar holds the menu, the tab strip and an
 * optional filter, sort and search row above a nested tab navigation host. Its own navigation
 * controller is shared by the tab strip and LibraryMainScreenNavigation, so tab clicks swap the
 * body content, while the outer library controller handles notifications, settings, updates and
 * search. The notification badge joins the library view model's update flag with the wishlist's
 * unseen sale items. A subscription download popup is drawn over the scaffold when the view model
 * holds a pending post-purchase event and allows the tutorial.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.TopBarShadow
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenNavigation
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.WishListViewModel
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

import unnamed.TextString
import unnamed.formatToText

@Composable
fun MainLibraryScreen(
    libraryViewModel: LibraryViewModel,
    recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel,
    wishListViewModel: WishListViewModel,
    libraryNavController: NavHostController
) {
    // The controller is remembered so the tab back stack survives recomposition; it is passed both
    // to the tab bar and to the content host so both drive the same graph.
    val mainScreenNavController = rememberNavController()
    // Stops this nested controller from taking system back presses, leaving them to other handlers
    // such as the outer library navigation.
    mainScreenNavController.enableOnBackPressed(enabled = false)

    // A fresh key restarts the reload on every recomposition
    LaunchedEffect(Any()) {
        // Refreshes wishlist data so the sale-item count read below, and with it the notification
        // badge, reflects current state.
        wishListViewModel.reloadWishListData()
    }

    // Collects the wishlist state while the lifecycle is at least STARTED; each new state
    // recomposes the screen and recalculates the badge count.
    val wishListStateModel by wishListViewModel.stateModel.collectAsStateWithLifecycle()
    // Number of wishlist sale items not yet seen; any value above zero can badge the notification
    // icon.
    val wishlistBadged = wishListStateModel.notSeenBeforeSaleItems.size
    // Remembered flag that, while true, keeps the wishlist count from badging the icon; it starts
    // false on each new composition of this screen.
    val singleSaleItemAlreadyShown = remember { mutableStateOf( false) }

    val upsellsToSeen by libraryViewModel.upsellItemData.collectAsState()
    // Keeps only entries whose allUpsells still holds items missing from
    // notificationItemBadgeUpsellsSeen; for example all {a, b} minus seen {a} leaves {b}, so that
    // entry is kept, while all {a} minus seen {a} is empty and dropped.
    val unseenList = upsellsToSeen.filter {
        val unseen = it.value.allUpsells.collectAsState().value - it.value.notificationItemBadgeUpsellsSeen.collectAsState().value
        unseen.isNotEmpty()
    }

    Scaffold(
        topBar = {
            LibraryTopBar {
                Column {
                    Spacer(
                        modifier = Modifier.padding(
                            horizontal = 0.dp,
                            vertical = 10.dp
                        )
                    )

                    LibraryTopBarMenu(
                        onStoreClicked = libraryViewModel::onOpenStore,
                        onNotificationClicked = {
                            libraryNavController.navigate(LibraryScreenRoutes.NotificationsScreen.route)
                        },
                        badgeNotifications = libraryViewModel.updatesBadged.collectAsState().value || (wishlistBadged > 0 && !singleSaleItemAlreadyShown.value),
                        onExitClicked = libraryViewModel::onCloseLibrary,
                        isGridView = libraryViewModel.isGridView.value,
                        toggleGridView = libraryViewModel::toggleGridView,
                        toggleTabletViewMode = libraryViewModel::toggleTabletViewMode,
                        isTabletViewMode = libraryViewModel.allowTabletViewToggle,
                        navToLibrarySettings = {
                            libraryNavController.navigate(LibraryScreenRoutes.SettingsScreen.route)
                        },
                        navToUpdates = {
                            libraryNavController.navigate(LibraryScreenRoutes.UpdatesScreen.route)
                        }
                    )

                    Spacer(
                        modifier = Modifier.padding(
                            horizontal = 0.dp,
                            vertical = 15.dp
                        )
                    )
                    // A tab click first navigates the shared inner controller, then tells the view
                    // model, which owns currentLibraryTab and so the highlighted tab.
                    LibraryTopBarTabs(
                        tabs = LibraryMainScreenRoutes.tabScreens,
                        currentTab = libraryViewModel.currentLibraryTab.value,
                        onTabClicked = { route: LibraryMainScreenRoutes ->
                            mainScreenNavController.navigate(route.route)
                            libraryViewModel.mainScreenTabSwitched(route)
                        }
                    )

                    TopBarShadow()

                    Spacer(
                        modifier = Modifier.padding(
                            horizontal = 0.dp,
                            vertical = 9.dp
                        )
                    )

                    // The filter, sort and search row and its trailing spacer are composed only
                    // while the view model enables them.
                    if (libraryViewModel.showFilterSortAndSearch.value) {
                        // Filter and sort menus are controlled: their expanded state lives in the
                        // view model and changes only through the setter callbacks. Position
                        // reports for the filter control are turned on only during the first-run
                        // tutorial, and the size and offset are handed to the view model.
                        LibraryTopBarListOptions(
                            libraryViewMode = libraryViewModel.libraryViewMode.value,
                            filterExpanded = libraryViewModel.filterExpanded.value,
                            setFilterExpanded = { libraryViewModel.setFilterExpanded(it) },
                            positionReportEnabled = libraryViewModel.showLibraryFirstRunTutorial.value,
                            onFilterGlobalPositionFound = { size, offset ->
                                libraryViewModel.onFilterGlobalPositionFound(size, offset)
                            },
                            sortExpanded = libraryViewModel.sortExpanded.value,
                            setSortExpanded = { libraryViewModel.setSortExpanded(it) },
                            curFilter = libraryViewModel.curFilter.value,
                            filterList = libraryViewModel.availableFilters.value,
                            filterListCount = libraryViewModel.filterCounts.value,
                            curSort = libraryViewModel.sortValueToString(libraryViewModel.curSort.value),
                            sortList = libraryViewModel.availableSorts.value.toList(),
                            onFilterChange = { filter: LibraryFilter -> libraryViewModel.onFilterChange(filter) },
                            onSortChange = { sort: Int -> libraryViewModel.onSortChange(sort) },
                            isEditingFavorites = libraryViewModel.isEditingFavorites.value,
                            toggleEditFavorites = libraryViewModel::toggleEditFavorites,
                            onSearchClicked = {
                                libraryNavController.navigate(LibraryScreenRoutes.SearchScreen.route)
                            }
                        )

                        Spacer(
                            modifier = Modifier.padding(
                                horizontal = 0.dp,
                                vertical = 5.dp
                            )
                        )
                    }
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier.padding(scaffoldPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Hosts the tab content on the same controller the tab strip navigates, so the
            // selected route decides what appears under the top bar.
            LibraryMainScreenNavigation(
                libraryViewModel = libraryViewModel,
                recommendedSubscriptionViewModel = recommendedSubscriptionViewModel,
                mainScreenNavController = mainScreenNavController,
                libraryNavController = libraryNavController
            )
        }
    }

    // The popup needs both a pending event and the view model's permission to show it; this null
    // check covers the non-null assertion on the event below.
    if (libraryViewModel.subscriptionTutorialEvent.value != null && libraryViewModel.shouldShowSubscriptionTutorial.value) {
        SubscriptionDownloadPopup(
            onAccept = { libraryViewModel.onSubscriptionResourcePopupAccepted() },
            onPopupShown = { libraryViewModel.onSubscriptionResourcePopupShown() },
            event = libraryViewModel.subscriptionTutorialEvent.value!!
        )
    }
}

@Composable
private fun SubscriptionDownloadPopup(
    onAccept: () -> Unit,
    onPopupShown: () -> Unit,
    event: EventPostPurchaseEvent
) {
    // Null when the event has no subscription; the message resource is then formatted with the
    // subscription's name. A null text leaves the dialog's text slot empty.
    val dialogText: String? = event.subscription?.let {
        stringResource(R.string.begin_download_alert_msg).formatToText(
            event.subscription?.let { subscription -> TextString(subscription.GetName()) }).value
    }

    // Every way out of the dialog calls onPopupShown: dismissing, the download button after
    // onAccept, and the later button. Only the download button calls onAccept, and always before
    // onPopupShown.
    CustomAlertDialog(
        onDismiss = { onPopupShown() },
        title = {},
        text = {
            dialogText?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(TOP_PADDING_CUSTOM_DIALOG)
                        .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
        },
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.download).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onAccept()
                    onPopupShown()
                }
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.dayr_later).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otMainForeground,
                onClick = onPopupShown
            )
        }
    )
}

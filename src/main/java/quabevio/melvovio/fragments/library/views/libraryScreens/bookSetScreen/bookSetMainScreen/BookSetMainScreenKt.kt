/*
 * Displays one book set as a screen: a top bar with the title, back and search actions, a tab row
 * and a volume count with download controls, above a nested navigation host that renders the
 * selected tab. A nav controller remembered here drives the tabs. Tab clicks go through one shared
 * lambda that logs an analytics event for the upgrades tab, navigates the inner controller, then
 * reports the switch to the view model. The view model is initialized with the book set id and
 * start tab, and its flows feed the top bar. System back is routed to the caller's onBackPressed.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.common.TopBarShadow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenNavigation
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation.BookSetScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

@Composable
fun BookSetMainScreen(
    libraryViewModel: LibraryViewModel,
    bookSetNavController: NavHostController,
    onBackPressed: () -> Unit,
    bookSetId: Long,
    optStartTabIndex: Int
) {
    // This inner controller only switches between tab destinations; search instead navigates the
    // outer bookSetNavController passed in.
    val bookSetMainScreenNavController = rememberNavController()

    // With back handling disabled on the inner controller, system back does not step back through
    // previously visited tabs and reaches the BackHandler below instead.
    bookSetMainScreenNavController.enableOnBackPressed(false)

    // The tab row and BookSetMainScreenNavigation both receive this same lambda, so every tab
    // switch gets identical logging and view model updates.
    val navigateToTabClicked: (BookSetMainScreenRoutes) -> Unit =
        {
            if (it.tabIndex == BookSetMainScreenRoutes.UpgradesScreen.tabIndex) {
                // The event is logged with manual_selection set to true only when a tab is clicked
                // through this lambda; the start tab chosen via optStartTabIndex does not pass
                // through here.
                AnalyticsDelegate.logEvent(
                    "library",
                    "viewed_bookset_upgrades",
                    *arrayOf(
                        AnalyticsParam("bookset_product_id", bookSetId),
                        AnalyticsParam("manual_selection", true)
                    )
                )
            }
            bookSetMainScreenNavController.navigate(it.route)
            libraryViewModel.onBookSetScreenTabSwitched(bookSetId, it)
        }

    // Keyed on Unit, this runs once while the composable stays in composition, so a new bookSetId
    // arriving without leaving composition would not re-initialize the data.
    LaunchedEffect(Unit) {
        libraryViewModel.initializeBookSetScreenDisplayData(bookSetId, optStartTabIndex)
    }

    // Collect needed states
    val currentBookSet = libraryViewModel.currentDisplayBookSet.collectAsState().value
    // Unlike its neighbours, the current tab is read through .value rather than collectAsState.
    val currentTab = libraryViewModel.currentBookSetTab.value
    val bookSetTabsAvailable = libraryViewModel.bookSetTabsAvailable.collectAsState().value
    val upsellItemData = libraryViewModel.upsellItemData.collectAsState().value

    // The upgrade tab gets a badge while some upsells have not been seen there yet
    val allUpsells = upsellItemData[currentBookSet?.productId]?.allUpsells?.collectAsState()?.value
    val upgradeTabUpsellsSeen = upsellItemData[currentBookSet?.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value
    // Both sets must be loaded for a badge, e.g. all upsells {A, B, C} minus seen {A, B} leaves
    // {C}, so the badge shows; if either is null the result is false.
    val hasNewUpsellsSinceUpgradePageViewed =
        allUpsells != null && upgradeTabUpsellsSeen != null && (allUpsells - upgradeTabUpsellsSeen).isNotEmpty()

    // Handle back press
    BackHandler {
        onBackPressed()
    }

    // Scaffold
    Scaffold(
        topBar = {
            val currentBookSetTitle = currentBookSet?.title ?: ""

            BookSetTopBar {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.padding(vertical = 10.dp))
                    BookSetTopBarMenu(
                        bookSetTitle = currentBookSetTitle,
                        onBackPressed = {
                            onBackPressed()
                        },
                        onSearchPressed = {
                            bookSetNavController.navigate(BookSetScreenRoutes.BookSetSearchScreen.route)
                        })
                    Spacer(modifier = Modifier.padding(vertical = 15.dp))
                    // Before initialization fills the tab and book set, only the title row and
                    // spacers are drawn.
                    if (currentTab != null && currentBookSet != null) {
                        BookSetTopBarTabs(
                            bookSetTabsAvailable,
                            currentTab,
                            currentBookSet.validUpsells.collectAsState().value.count(),
                            hasNewUpsellsSinceUpgradePageViewed,
                            navigateToTabClicked
                        )
                        TopBarShadow()
                        Spacer(modifier = Modifier.padding(vertical = 6.dp))
                        // Total is owned plus valid upsells, e.g. 3 owned and 2 upsells gives 5.
                        // Download-all is hidden once downloaded equals owned, e.g. 3 of 3.
                        BookSetVolumeCountDescriptionAndDownloadButton(
                            currentTab = currentTab,
                            downloadedCount = currentBookSet.totalVolumesDownloaded.value.toInt(),
                            ownedCount = currentBookSet.totalVolumesOwnedCount.value.toInt(),
                            totalCount = currentBookSet.totalVolumesOwnedCount.value.toInt() + currentBookSet.validUpsells.collectAsState().value.count(),
                            downloading = currentBookSet.currentlyDownloading,
                            hideDownloadAll = currentBookSet.totalVolumesDownloaded.value.toInt() == currentBookSet.totalVolumesOwnedCount.value.toInt(),
                            onDownloadAllVolumes = {
                                libraryViewModel.onDownloadAllVolumes(currentBookSet)
                            },
                            onCancelDownloadAllVolumes = {
                                libraryViewModel.onCancelDownloadAllVolumes(currentBookSet)
                            })
                        Spacer(modifier = Modifier.padding(vertical = 5.dp))
                    }
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = { scaffoldPadding ->

            Box(
                modifier = Modifier.padding(scaffoldPadding),
            ) {
                // The tab content gets the same tab-switch lambda, so navigation triggered from
                // inside a tab is logged and reported to the view model like clicks in the top
                // bar.
                BookSetMainScreenNavigation(
                    libraryViewModel,
                    bookSetMainScreenNavController,
                    navigateToTabClicked
                )
            }
        }
    )
}

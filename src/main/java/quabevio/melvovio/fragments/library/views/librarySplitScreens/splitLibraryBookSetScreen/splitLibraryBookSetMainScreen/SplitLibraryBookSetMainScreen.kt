/*
 * Loads the book set for productId into the view model, then draws a header and the current tab's
 * content from the view model's current set and tab and from the shared upsell data, which is
 * looked up by the set's product id. The header has the tab bar, the volume count and the download
 * controls, and it appears only once both the set and the tab are known. The navigation host is
 * always composed. Tab changes from the bar and from the navigation host both go through
 * onBookSetScreenTabSwitched with the current set.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.fragments.library.libraryRepo.UpsellsManager
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenNavigation
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes

/**
 * A book set in the split window: its tabs (Cloud, Device and, when the set has upgrades,
 * Upgrades), the volume count with the download-all button, and the current tab's volumes. The
 * set for productId is loaded when the screen is first shown.
 */
@Composable
fun SplitLibraryBookSetMainScreen(
    libraryViewModel: LibrarySplitViewModel,
    productId: Long
) {
    // Keyed on productId, so initialization runs again only when the product changes, not on every
    // recomposition.
    LaunchedEffect(productId) {
        libraryViewModel.initializeBookSetScreenDisplayData(productId)
    }

    // Both values can be null until initialization publishes them.
    val bookSet = libraryViewModel.currentDisplayBookSet.collectAsState().value
    val currentTab = libraryViewModel.currentBookSetTab.collectAsState().value
    val upsellItemData = UpsellsManager.allUpsellItemData.collectAsState().value

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // While either value is null, only the navigation host below is shown.
        if (bookSet != null && currentTab != null) {
            val validUpsells = bookSet.validUpsells.collectAsState().value
            // The upgrades tab gets a badge while some upsells have not been seen there yet.
            val allUpsells = upsellItemData[bookSet.productId]?.allUpsells?.collectAsState()?.value
            val upsellsSeen = upsellItemData[bookSet.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value
            // The badge shows only when both upsell values exist and some upsell is not among
            // those seen. For example, all {1,2,3} and seen {1,2} leave {3}, so the tab is badged.
            val hasNewUpsells = allUpsells != null && upsellsSeen != null && (allUpsells - upsellsSeen).isNotEmpty()

            // The Upgrades tab is offered only when the set has at least one valid upsell, and its
            // count is the number of valid upsells.
            SplitLibraryBookSetTopBarTabs(
                tabs = if (validUpsells.isNotEmpty()) SplitLibraryBookSetMainScreenRoutes.getTabScreensWithUpgradesTab()
                       else SplitLibraryBookSetMainScreenRoutes.getTabScreensWithoutUpgradesTab(),
                currentTab = currentTab,
                upgradesCount = validUpsells.count(),
                badgeUpgradesTab = hasNewUpsells,
                onTabClicked = { libraryViewModel.onBookSetScreenTabSwitched(bookSet, it) }
            )
            Spacer(Modifier.height(6.dp))
            // The download-all button is hidden once the downloaded count equals the owned count,
            // for example 5 of 5. The unlocked count adds the valid upsells to the owned volumes:
            // 5 owned and 2 upsells give 7.
            val downloaded = bookSet.totalVolumesDownloaded.value.toInt()
            val owned = bookSet.totalVolumesOwnedCount.value.toInt()
            SplitLibraryBookSetVolumeCountDescriptionAndDownloadButton(
                currentTab = currentTab,
                downloadedVolumesCount = downloaded,
                allDownloadedVolumesCount = owned,
                unlockedVolumesCount = owned + validUpsells.count(),
                isDownloadingAll = bookSet.currentlyDownloading,
                isDownloadHidden = downloaded == owned,
                onDownloadAllVolumes = { libraryViewModel.onDownloadAllVolumes(bookSet) },
                onCancelDownloadAllVolumes = { libraryViewModel.onCancelDownloadAllVolumes(bookSet) }
            )
            Spacer(Modifier.height(5.dp))
        }

        // This is composed even before the set loads. Until then, navigateToTab does nothing,
        // because there is no set to switch tabs on.
        SplitLibraryBookSetMainScreenNavigation(
            splitViewModel = libraryViewModel,
            routes = currentTab,
            navigateToTab = { route -> bookSet?.let { libraryViewModel.onBookSetScreenTabSwitched(it, route) } }
        )
    }
}

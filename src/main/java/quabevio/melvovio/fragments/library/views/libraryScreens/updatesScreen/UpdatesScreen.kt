/*
 * Renders the library's updates screen from the view model's libraryItemUpdates flow, which is
 * collected as Compose state so each new emission redraws the list. UpdatesScreen logs an open
 * event once, then shows either a lazy list of rows or an empty-state message. Each row is drawn
 * by UpdatesAvailable, which picks one of three layouts from the item's update and download flags.
 * The top-bar back action and the system back share one handler that pops the navigation stack and
 * then notifies the view model. The "all" button and each row's button only forward the items to
 * view-model update calls.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.common.SimpleInformationDisplay
import quabevio.melvovio.fragments.library.views.common.SimpleInformationDisplayWithActionButton
import quabevio.melvovio.fragments.library.views.common.SimpleInformationDisplayWithProgressBar
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

/**
 * Picks a layout from two flags: no available update shows a completion message, a pending update
 * that is not downloading shows an action button, and a pending update that is downloading shows a
 * progress bar. Each branch compares against an exact true or false, so the chosen layout depends
 * only on those two values.
 */
@Composable
private fun UpdatesAvailable(
    libraryItem: ILibraryItem,
    onUpdateClick: () -> Unit,
    libraryImageEnum: LibraryImageEnum,
    subtext: () -> String?) {

    // The completion message substitutes the item title into the format string, so the resource is
    // expected to hold exactly one placeholder.
    if (libraryItem.hasAvailableUpdate() == false) {
        SimpleInformationDisplay(
            headerText = stringResource(R.string.library_update_complete),
            subText = stringResource(R.string.library_update_has_been_updated).format(libraryItem.title),
            icon = {
                LibraryImage(
                    libraryItem = libraryItem,
                    libraryImageEnum = libraryImageEnum
                )
            },
            contentPadding = PaddingValues(horizontal = 16.dp)
        )
    } else if (libraryItem.hasAvailableUpdate() == true && libraryItem.currentlyDownloading == false) {
        // subtext is only called in this branch, so the publisher or author lookup runs only for
        // rows that show the button; a null result becomes an empty string.
        SimpleInformationDisplayWithActionButton(
            headerText = libraryItem.title,
            subText = subtext() ?: "",
            icon = {
                LibraryImage(
                    libraryItem = libraryItem,
                    libraryImageEnum = libraryImageEnum
                )
            },
            buttonText = stringResource(R.string.library_update_verb).uppercase(),
            buttonColor = QuabeVioTheme.colors.otAccentColor,
            onButtonClick = onUpdateClick,
            contentPadding = PaddingValues(horizontal = 16.dp)
        )
    } else if (libraryItem.hasAvailableUpdate() == true && libraryItem.currentlyDownloading == true) {
        // Progress comes straight from downloadProgress, so the bar advances only as the item
        // reports new values; the width is capped at 315dp.
        SimpleInformationDisplayWithProgressBar(
            headerText = stringResource(R.string.library_currently_updating).format(libraryItem.title),
            icon = {
                LibraryImage(
                    libraryItem = libraryItem,
                    libraryImageEnum = libraryImageEnum
                )
            },
            progress = libraryItem.downloadProgress,
            contentPadding = PaddingValues(horizontal = 16.dp),
            maxWidth = 315.dp
        )
    }
}

/**
 * Hosts the updates list and routes back navigation and update requests to libraryViewModel.
 */
@Composable
fun UpdatesScreen(libraryViewModel: LibraryViewModel, libraryNavController: NavHostController) {
    // The constant key makes the effect run once when the screen enters composition, not on every
    // recomposition, so the open event is logged once per visit.
    LaunchedEffect(true) {
        AnalyticsDelegate.logEvent(
            "library",
            "open_updates",
            *arrayOf(
                AnalyticsParam(
                    "source",
                    "actions menu"
                ))
        )
    }
    val viewController = libraryViewModel
    // The view model is notified after the pop, and the same lambda serves both the top bar and
    // the system back, so either path produces the same dismissal.
    val onBackPressed: () -> Unit = {
        libraryNavController.popBackStack()
        libraryViewModel.onUpdatesScreenDismmissed()
    }
    // Without this handler the system back would pop the stack on its own and the view model would
    // never hear that the screen closed.
    BackHandler(onBack = { onBackPressed() })
    // data is the snapshot from the latest recomposition; the "all" button, the rows, the divider
    // check and the analytics count all read this same list.
    val data = libraryViewModel.libraryItemUpdates.collectAsState().value

    // The top bar's search slot receives the back action; the trailing "all" button sends the
    // whole current snapshot to onUpdateAllLibraryItems.
    Scaffold(
        topBar = {
            BasicTopBarWithShadowAndActionButton(
                header = stringResource(R.string.store_updates),
                search = onBackPressed,
                trailing = {
                    OTTextOnlyButton(
                        text = stringResource(R.string.all),
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = {
                            viewController.onUpdateAllLibraryItems(libraryItems = data)
                        }
                    )
                }
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty list skips the LazyColumn entirely and shows the message in the else
            // branch.
            if (data.isEmpty() == false) {
                // itemsIndexed supplies the index used to leave out the last divider. Keying
                // remember on libraryItem recomputes the image type only when that row's item
                // changes. The update_count sent with the analytics event is data.size from the
                // composition that built the click lambda.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    content = {
                        itemsIndexed(
                            items = data,
                            itemContent = { index: Int, libraryItem: ILibraryItem ->
                                Column(
                                    modifier = Modifier,
                                    content = {
                                        val libraryImageDisplay = remember(libraryItem) { LibraryImageEnum.getListType(libraryItem) }

                                        UpdatesAvailable(
                                            libraryItem = libraryItem,
                                            onUpdateClick = {
                                                viewController.onUpdateLibraryItem(libraryItem)

                                                AnalyticsDelegate.logEvent(
                                                    "library",
                                                    "download_single_resource_update",
                                                    *arrayOf(
                                                        AnalyticsParam("product_id", libraryItem.productId),
                                                        AnalyticsParam("update_count", data.size)
                                                    )
                                                )
                                                      },
                                            libraryImageEnum = libraryImageDisplay,
                                            subtext = { viewController.getPublisherOrAuthorLibraryItemDescription(libraryItem) }
                                        )

                                        // No divider after the last item; it is inset past the item's image
                                        if (index != data.lastIndex) {
                                            // The left inset is 28dp plus the image width, so an
                                            // image width of 48 gives a 76dp inset and the divider
                                            // starts past the image column.
                                            OTHorizontalDivider(
                                                modifier = Modifier
                                                    .absolutePadding(
                                                        left = 28.dp + (libraryImageDisplay.width).dp,
                                                        top = 8.dp,
                                                        bottom = 8.dp
                                                    ),
                                                color = QuabeVioTheme.colors.otBlackOrWhite1F
                                            )
                                        }
                                    }
                                )

                            }
                        )

                    }
                )
            } else {
                // Shown when the collected list holds no items.
                LibrarySimpleFillScreenWithMessageText(stringResource(R.string.library_no_updates_available))
            }
        }
    }
}

/*
 * Shows the user's hidden library items and lets each one be unhidden, then asks the user to
 * dismiss a redownload hint for it. Entering the screen triggers a one-time refresh in the view
 * model. Rows are drawn from the view model's hidden-items flow, and the loading flag is read from
 * the view model on each composition. Each row keeps its own remembered flags, so it moves from
 * item, to hint, to removed. A screen-level counter counts dismissed hints and switches to the
 * empty message once it equals the list size.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.unhideScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.SimpleLibraryItemListDisplayWithActionButton
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun UnhideScreen(
    libraryViewModel: LibraryViewModel,
    onBackPressed : () -> Unit,
) {
    // The key is the constant true, so the refresh runs once when the screen enters composition
    // and not again on recomposition. It runs again if the screen leaves composition and comes
    // back.
    LaunchedEffect(true) {
        libraryViewModel.refreshUnhideScreenData()
    }

    // System back goes to the same callback that the top bar's back arrow receives, so both exits
    // behave the same way.
    BackHandler {
        onBackPressed()
    }

    // collectAsState recomposes the screen whenever the view model emits a new hidden-items list.
    // The local value is the list as of this composition.
    val showHiddenLibraryItems = libraryViewModel.hiddenLibraryItems.collectAsState().value
    val showUnhideScreenLoading = libraryViewModel.unhideScreenLoading.value

    // Counts hints the user has dismissed. It is remembered once for the screen and is not reset
    // when the list changes. For example, with 3 hidden items it reaches 3 after three dismissals
    // and then equals the list size.
    val numUnhiddenCount = remember {mutableStateOf(0)}

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                stringResource(id = R.string.hidden_resources),
                onBackPressed
            )
         },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ){ paddingValues ->
        Column(
            Modifier
                .fillMaxWidth()
                .padding(paddingValues = paddingValues)
                .padding(horizontal = 0.dp, vertical = 16.dp)
                .scrollable(rememberScrollState(), Orientation.Vertical)
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The list shows only while at least one item has not had its hint dismissed.
            // Continuing the example, count 2 with size 3 keeps the list, and count 3 hides it.
            if (showHiddenLibraryItems.isNotEmpty() && numUnhiddenCount.value != showHiddenLibraryItems.size) {
                LazyColumn {
                    // No key is passed, so each row's remembered flags belong to its position in
                    // the list, not to the item itself.
                    itemsIndexed(showHiddenLibraryItems) { hideiNdex, hiddenLibItem ->
                        val hiddenLibItemAddToIndex = remember { mutableStateOf(false) }

                        // once the redownload hint is dismissed, the item is no longer shown
                        if ( hiddenLibItemAddToIndex.value == false ){
                            // after unhiding, the redownload hint replaces the item
                            val libItemAddedToUser = remember { mutableStateOf(false) }

                            // The row content and its divider share one Column. This keeps the
                            // divider attached to the row and removes it together with the row.
                            Column(
                                Modifier,
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // False until Unhide is tapped. After that the same slot shows the
                                // hint instead of the item.
                                if (libItemAddedToUser.value == false) {
                                    SimpleLibraryItemListDisplayWithActionButton(
                                        hiddenLibItem.title,
                                        libraryViewModel.getPublisherOrAuthorLibraryItemDescription(hiddenLibItem) ?: "",
                                        {
                                            // Only Resource2 and Video items get a shadow on their
                                            // image. Every other item type is drawn flat.
                                            LibraryImage(
                                                libraryItem = hiddenLibItem,
                                                libraryImageEnum = LibraryImageEnum.getListType(
                                                    hiddenLibItem
                                                ),
                                                shouldDim = false,
                                                addShadow = (hiddenLibItem is Resource2 || hiddenLibItem is Video)
                                            )
                                        },
                                          stringResource(R.string.unhide),
                                        QuabeVioTheme.colors.otBlackOrWhite,
                                        {
                                                // The view model is told first, and then the local
                                                // flag swaps this row to the redownload hint.
                                                libraryViewModel.onUnhideLibraryItem(
                                                    hiddenLibItem
                                                )
                                                libItemAddedToUser.value = true
                                        },
                                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
                                    )
                                } else {
                                    // The string resource is a format pattern, and the item's
                                    // title is substituted into it.
                                    ListViewShortTutorialMessage(
                                        stringResource(R.string.library_visit_cloud_to_download).format(
                                            hiddenLibItem.title
                                        ),
                                        {
                                            hiddenLibItemAddToIndex.value = true
                                            numUnhiddenCount.value += 1
                                        },
                                    )
                                }

                                // The last index is taken from the full list, so a row is judged
                                // "last" by position even when rows around it have been dismissed.
                                if (hideiNdex != showHiddenLibraryItems.lastIndex) {
                                    OTHorizontalDivider(
                                        Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 0.dp, vertical = 8.dp),
                                        QuabeVioTheme.colors.otBlackOrWhite1F
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (  (showHiddenLibraryItems.isNotEmpty() && numUnhiddenCount.value != showHiddenLibraryItems.size) || showUnhideScreenLoading )  {
                // nothing, so the "no resources hidden" message isn't shown while loading
            } else {
                // Reached only when loading is off and either the list is empty or every item's
                // hint has been dismissed.
                LibrarySimpleFillScreenWithMessageText(
                    stringResource(R.string.no_resources_hidden)
                )
            }

            // The spinner is drawn after whichever branch above was chosen, so it appears in the
            // same Column as that content.
            if (showUnhideScreenLoading){
                LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

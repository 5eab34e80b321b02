/*
 * Shows the library's split-view list from the view model's state flows, picking one of three
 * states: a lazy list when there are items, an empty-state message once loading has finished with
 * nothing to show, and a loading spinner otherwise. Items, the loading flag, the scroll position
 * and the current filter all come from LibrarySplitViewModel. Item taps and description lookups go
 * back to the view model, while drilling into a book set goes to the caller's callback. A
 * scroll-to-top flag is shared between KeepScrollPosition, which sets it, and HideUntilScrolled,
 * which reads it and clears it.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.mainLibrarySplitScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.common.scrolling.ScrollPositionStateModel
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.SplitLibraryItemView
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Recomposes whenever any collected flow emits, so switching between the list, empty and loading
 * states happens without any imperative calls.
 */
@Composable
fun LibrarySplitMainScreen(
    splitViewModel: LibrarySplitViewModel,
    onDrillIntoBookSet: (Long) -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
    ) { scaffoldPadding ->
        val libraryItemsToDisplay: List<ILibraryItem> = splitViewModel
            .libraryItemsToDisplay
            .collectAsStateWithLifecycle()
            .value
        // Both flows are collected before branching so that the branch choice below always sees
        // the latest items and loading flag together.
        val loadingData: Boolean = splitViewModel
            .loadingData
            .collectAsStateWithLifecycle()
            .value

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // A non-empty list takes priority over the loading flag, so previously loaded items
            // stay visible while a reload runs.
            if (libraryItemsToDisplay.isNotEmpty()) {
                // Collected only inside this branch, so the scroll model is observed only while
                // the list is on screen.
                val scrollStateModel: ScrollPositionStateModel = splitViewModel
                    .scrollStateModel
                    .collectAsStateWithLifecycle()
                    .value

                // Remembered only inside this branch, so this list state is discarded whenever the
                // items become empty and the branch leaves the composition.
                val listState = rememberLazyListState()
                // Reset whenever the remembered scroll position changes
                val removeScrollToTopBtn = remember(scrollStateModel.lastItemIndex) {
                    // Starts as true each time the remembered last item index changes.
                    mutableStateOf(true)
                }

                // The callback writes KeepScrollPosition's verdict into the shared flag that
                // HideUntilScrolled reads further down.
                KeepScrollPosition(
                    scrollStateModel,
                    listState
                ) { keepScrollToTopBtn ->
                    removeScrollToTopBtn.value = keepScrollToTopBtn
                }

                LazyColumn(state = listState) {
                    // Compose requires the keys in a lazy list to be unique, so two items with the
                    // same productId in this list would cause a runtime error.
                    itemsIndexed(
                        libraryItemsToDisplay,
                        key = { _, libraryItem -> libraryItem.productId }
                    ) { curIndex, curLibraryItem ->
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Item taps and description lookups go to the view model, while the
                            // set drill-in goes to the callback passed to this screen.
                            SplitLibraryItemView(
                                curLibraryItem,
                                splitViewModel::onOpenLibraryItem,
                                onDrillIntoBookSet,
                                splitViewModel::getLibraryItemDescription
                            )

                            // Dividers go only between items. For example, with three items,
                            // indices 0 and 1 get a divider and index 2 gets the bottom spacer.
                            if (curIndex != libraryItemsToDisplay.lastIndex) {
                                OTHorizontalDivider(
                                    modifier = Modifier.absolutePadding(
                                        left = 16.dp,
                                        top = 8.dp,
                                        right = 24.dp,
                                        bottom = 8.dp
                                    )
                                )
                            } else {
                                Spacer(Modifier.height(8.dp))
                            }
                        }
                    }
                }

                // Drawn after the LazyColumn inside the same Box, so it layers on top of the list.
                HideUntilScrolled(
                    removeScrollToTopBtn.value,
                    QuabeVioTheme.colors.composeBottomBarColors.backgroundColor,
                    {
                        // Clearing the flag here is the only path in this file that sets it to
                        // false other than KeepScrollPosition's callback.
                        removeScrollToTopBtn.value = false
                    }
                )
            } else if (!loadingData) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val curFilter = splitViewModel.curFilter.collectAsState().value
                    // The all-books filter gets a plain "no books" title. Any other filter gets a
                    // title formatted with that filter's name.
                    val title = if (curFilter.filterType == LibraryFilterType.FilterTypeAllBooks) {
                        stringResource(R.string.library_no_books)
                    } else {
                        stringResource(R.string.library_no_filter_results).format(
                            curFilter.title
                        )
                    }

                    LibrarySimpleFillScreenWithMessageTextAndSubtext(
                        title,
                        stringResource(R.string.library_check_cloud_change_filter),
                    )
                }
            } else {
                // Reached only when the list is empty and data is still loading.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (loadingData) {
                        LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                    }
                }
            }
        }
    }
}

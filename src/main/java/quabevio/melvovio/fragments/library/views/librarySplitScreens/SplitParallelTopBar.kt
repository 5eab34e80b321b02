/*
 * Draws the split window's library top bar from the last key on the Nav3Controller back stack and
 * the state flows of a LibrarySplitViewModel. The main screen gets RootSplitLibraryTopBar, whose
 * filter and sort labels each open a dropdown; picking an entry first calls the view model and
 * then closes that dropdown through the two select helpers. The book set screens show a back-arrow
 * bar, and their back press goes to MainViewBackHandler. The bar's background colour is passed to
 * the caller only when a bar is drawn.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryScreenNavKey
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Top bar of the split window's library tab, chosen by the screen on top of the tab's back stack:
 * the library's filter and sort menus on the main screen, the book set's title with a back arrow
 * on a book set, and a back arrow over the book set search. An empty back stack, or a model that
 * is not the split library's, draws no bar.
 */
@Composable
fun SplitParallelTopBar(
    nav3Controller: Nav3Controller,
    model: ViewModel?,
    setBgTopBarColor: (Color) -> Unit
) {
    // Wrapping the bar in the theme makes the QuabeVioTheme colours and fonts read below come from
    // this theme.
    QuabeVioTheme {
        val backStack = nav3Controller.backStack
        // The emptiness check must come before backStack.last(), which throws on an empty list.
        // The type check smart-casts model, so the branches can read its flows.
        if (backStack.isNotEmpty() && model is LibrarySplitViewModel) {
            // This runs on every recomposition that draws a bar; with an empty stack or another
            // model the caller's colour is left as it was.
            setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            // The last key is the screen on top, so the bar follows navigation; any other key
            // draws nothing but still sets the colour.
            when (backStack.last()) {
                is SplitLibraryScreenNavKey.SplitLibraryMainScreen -> RootSplitLibraryTopBar(model)

                is SplitLibraryScreenNavKey.SplitLibraryBookSetScreen -> {
                    // The book set is collected only in this branch, so its flow is followed only
                    // while the book set screen is on top.
                    val bookSet = model.currentDisplayBookSet.collectAsState().value
                    // A null book set, such as before one is shown, gives an empty header, not a
                    // missing bar.
                    TopBarWithBackArrow(
                        header = bookSet?.title ?: "",
                        onBackPressed = MainViewBackHandler::onBackPressed
                    )
                }

                is SplitLibraryScreenNavKey.SplitLibraryBookSetSearchScreen -> TopBarWithBackArrow(
                    header = stringResource(R.string.search),
                    onBackPressed = MainViewBackHandler::onBackPressed
                )

                else -> {}
            }
        }
    }
}

/**
 * The split library's own bar: the current filter and the current sort, each opening a menu of
 * the choices the view model offers. Choosing one passes it on and closes the menu.
 */
@Composable
private fun RootSplitLibraryTopBar(model: LibrarySplitViewModel) {
    // These flags are remembered for the bar's time in composition, so an open menu stays open
    // through recomposition and both reset when the main screen's bar leaves the composition.
    val filterExpanded = remember { mutableStateOf(false) }
    val sortExpanded = remember { mutableStateOf(false) }
    // Collecting all four flows means a change to the current filter, the current sort or either
    // list recomposes the bar.
    val curFilter = model.curFilter.collectAsState().value
    val filters = model.availableFilters.collectAsState().value
    val curSort = model.curSort.collectAsState().value
    val sorts = model.availableSorts.collectAsState().value

    // SpaceBetween puts the filter label at the start and the sort label at the end of a 56 dp
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box anchors the dropdown to its label, so the menu opens at the filter label.
        Box {
            TopBarMenuLabel(curFilter.title, filterExpanded)
            // Dismissing, e.g. by tapping outside, closes the menu without changing the filter.
            CommonDropdownMenu(expanded = filterExpanded.value, onDismissRequest = { filterExpanded.value = false }) {
                for (filter in filters) {
                    CommonDropDownMenuItem(itemName = filter.title) {
                        selectFilterAndCollapse(model::onFilterChange, filter, filterExpanded)
                    }
                }
            }
        }
        Box {
            // The label comes from the view model's text for the current sort value, not from the
            // menu entries.
            TopBarMenuLabel(model.sortValueToString(curSort), sortExpanded)
            CommonDropdownMenu(expanded = sortExpanded.value, onDismissRequest = { sortExpanded.value = false }) {
                // Each entry is a pair of sort value and label: the label is shown and the value
                // is passed on.
                for (sort in sorts.toList()) {
                    CommonDropDownMenuItem(itemName = sort.second) {
                        selectSortAndCollapse(model::onSortChange, sort, sortExpanded)
                    }
                }
            }
        }
    }
}

@Composable
private fun TopBarMenuLabel(text: String, expanded: MutableState<Boolean>) {
    // A tap on the label only opens the menu; the menu's dismiss action or a selection closes it.
    Text(
        text = text,
        modifier = Modifier.clickable { expanded.value = true },
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * The filter change is sent before the menu collapses, so the view model has the new filter when
 * the menu closes.
 */
private fun selectFilterAndCollapse(onFilterChange: (LibraryFilter) -> Unit, filter: LibraryFilter, expanded: MutableState<Boolean>) {
    onFilterChange(filter)
    expanded.value = false
}

/**
 * Only the sort's number is passed on; e.g. the pair (2, "Title") sends 2 to onSortChange.
 */
private fun selectSortAndCollapse(onSortChange: (Int) -> Unit, sort: Pair<Int, String>, expanded: MutableState<Boolean>) {
    onSortChange(sort.first)
    expanded.value = false
}

package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.OTOutlinedButton
import quabevio.melvovio.common.OTOutlinedButtonCustomContent
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.BookNameFormatter
import unnamed.SearchFilterRecord

/**
 * Main content view for book-specific search.
 *
 * @param searchStateModel State model managing search logic and results
 * @param aiSearchStateModel State model for AI search
 * @param onNavigate Navigation callback
 * @param onBack Navigation callback for closing search
 */
@Composable
fun SearchBookContentView(
    searchStateModel: SearchBookContentStateModel,
    aiSearchStateModel: AISearchStateModel,
    onNavigate: (data: NavKey) -> Unit,
    onBack: () -> Unit,
) {

    BackHandler(false, onBack = onBack)

    // Container background color
    val containerBackgroundColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        containerColor = containerBackgroundColor,
        topBar = {
            SearchBookContentViewTopBarSlot(
                searchStateModel = searchStateModel,
                aiSearchStateModel = aiSearchStateModel,
                onNavigate = onNavigate,
                onBack = onBack
            )
        }
    ) { paddingValues ->
        SearchBookContentViewBodySlot(
            searchStateModel = searchStateModel,
            onBack = onBack,
            aiSearchStateModel = aiSearchStateModel,
            onNavigate = onNavigate,
            paddingValues = paddingValues
        )
    }
}

/**
 * Keyboard search action. It logs the key press and runs the search, then requests and frees focus
 * on the field so the field's focus callback fires after the search.
 */
private fun onSearchKeyPressed(onSearch: () -> Unit, focusRequester: FocusRequester, keyboardActionScope: KeyboardActionScope) {
    AnalyticsDelegate.logEvent("search", "press_search_key")
    onSearch()

    focusRequester.requestFocus()
    // triggers the onFocusEvent
    focusRequester.freeFocus()
}

/**
 * Only hasFocus is forwarded; the other FocusState flags are dropped.
 */
private fun onSearchFocusChanged(onFocusChange: (hasFocus: Boolean) -> Unit, it: FocusState) {
    onFocusChange(it.hasFocus)
}

/**
 * Focus is requested first so the field is focused when the keyboard opens. With a null controller
 * only the focus change happens.
 */
private fun showSearchKeyboard(focusRequester: FocusRequester, softwareKeyboardController: SoftwareKeyboardController?) {
    focusRequester.requestFocus()
    softwareKeyboardController?.show()
}

@Composable
private fun SearchOptions(
    showFilters: Boolean,
    filter: SearchFilterRecord?,
    onNavToFilterSelection: () -> Unit
) {
    // The chained padding gives 16 dp left and right and 8 dp below.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (showFilters) {
            // Assemble the filter labels and display them in buttons that navigate
            // to the filter selection list

            val filters: MutableList<String> = mutableListOf()

            val isSearchRange = remember { mutableStateOf(true) }

            // The filter picks the label mode. With no filter the label is "add filter". A filter
            // with zero books gets the whole-Bible label. A negative user_priority gets one label
            // per book. Anything else gets the filter's title. Each branch sets isSearchRange, so
            // it follows the current filter.
            if (filter == null) {
                filters.add(stringResource(R.string.library_add_filter))
                isSearchRange.value = true
            } else if (filter.GetFilterAsArrayOfBooks().books.size == 0) {
                filters.add(stringResource(R.string.search_whole_bible))
                isSearchRange.value = true
            } else if (filter.getInt64AtColumnNamed("user_priority") < 0) { // negative priority: list each book of the filter
                // A book whose name formats to null is skipped. The list can be shorter than the
                // filter's books, and if every name is null no buttons are shown.
                filter.GetFilterAsArrayOfBooks().books.forEach {
                    val bookName = BookNameFormatter.formatBookName(it.bookNumber, false)
                    if (bookName != null) {
                        filters.add(bookName)
                    }
                }
                isSearchRange.value = false
            } else {
                val title = filter.getStringAtColumnNamed("filter_title").value
                filters.add(title)
                isSearchRange.value = true
            }

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(3.dp), // horizontally space items by 3 dp
                verticalArrangement = Arrangement.spacedBy(3.dp) // vertically space items by 3 dp
            ) {

                // When true, all labels go into one combined button. When false, each book name
                // gets its own button.
                if (isSearchRange.value) {
                    // Without a provided background color, the theme's white-or-black color is
                    // used.
                    val bgColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otWhiteOrBlack
                    // one button showing all filter labels
                    OTOutlinedButtonCustomContent(
                        content = {
                            SearchOptionsFilterLabels(filters, this@FlowRow)
                        },
                        onClick = onNavToFilterSelection,
                        modifier = Modifier,
                        bgColor = bgColor,
                        borderColor = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                } else {
                    // one button per book name
                    filters.forEach {
                        // Every book button opens the same filter selection, not a screen for that
                        // book.
                        OTOutlinedButton(
                            label = it,
                            onClick = onNavToFilterSelection,
                            modifier = Modifier,
                            labelColor = QuabeVioTheme.colors.otAccentColor,
                            labelSize = 16.sp,
                            borderColor = QuabeVioTheme.colors.otAccentColor,
                        )
                    }
                }
            }
        }
    }
}

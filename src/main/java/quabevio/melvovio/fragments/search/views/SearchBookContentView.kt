/*
 * Builds the Compose UI of a search screen: a Scaffold whose top bar and body are handed to
 * SearchBookContentColumnContent and SearchBookContentBoxContent, together with both state models
 * and the navigation callbacks. Inside, SearchResults lays out a LazyColumn with an optional AI
 * smart-results block, then exact results, plus a scrubber bar. A scrubber choice goes through
 * onScrubberLetterSelected to searchResultsAbbrevSelected, which scrolls the shared LazyListState
 * and writes a title into a remembered state that drives a two-second toast. AISmartSearch picks
 * offline, sign-in, loading, error or result content from AISearchStateModel. SearchResultItem and
 * AIResultItem draw single rows with a three-entry context menu.
 */
package quabevio.melvovio.fragments.search.views

import android.content.Context
import android.os.Parcelable
import android.text.SpannableStringBuilder
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.resolveAsTypeface
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTButtonCustomContent
import quabevio.melvovio.common.OTOutlinedButton
import quabevio.melvovio.common.OTOutlinedButtonCustomContent
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import quabevio.melvovio.fragments.search.data.SmartSearchErrorCodeEnum
import quabevio.melvovio.fragments.search.data.VerseReferenceItem
import quabevio.melvovio.fragments.search.data.getVerseRefObject
import quabevio.melvovio.activities.VerseMediaActivity
import quabevio.melvovio.fragments.search.data.GetFilterAsArrayOfBooks
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.fragments.study.views.HtmlText
import quabevio.melvovio.fragments.study.views.loadHtmlTextFragment
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

import core.otRelatedContent.items.IRCItem

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

import unnamed.BookNameFormatter
import unnamed.SearchFilterRecord
import unnamed.SearchResultItem
import unnamed.colorsDefault
import unnamed.colorsPressed
import unnamed.colorsSelected

// One AI search result: a tappable reference that opens a context menu, followed by the verse text.
@Composable
private fun AIResultItem(
    item: VerseReferenceItem,
    onCopyResult: () -> Unit,
    onGoToMainWindow: () -> Unit,
    onOpenResultInMainWindow: () -> Unit,
    onOpenResultInSplitWindow: () -> Unit
) {
    // Recomputed only when the item changes. It is null when startVerse is null, and the Text
    // below then shows an empty string.
    val referenceString = remember(item) {
        item.startVerse?.formatReference(true)?.text
    }
    // A tap anywhere in the row runs onGoToMainWindow. The reference label inside has its own
    // clickable, which takes taps on the label for the context menu instead.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onGoToMainWindow() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered without a key, so an open menu stays open across recompositions until it is
        // dismissed.
        val contextMenuState = remember { mutableStateOf(false) }
        Box(
            contentAlignment = Alignment.TopStart,
        ){
            // Tapping the reference text only opens the menu. Navigation and the other actions
            // happen through the menu entries.
            Text(
                text = referenceString ?: "",
                modifier = Modifier.clickable { contextMenuState.value = true },
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp,
                fontFamily =  QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )
            // The dropdown is composed only while the flag is set, so a closed menu costs nothing
            // in the tree.
            if(contextMenuState.value) {
                // The entry callbacks are passed straight through and do not reset
                // contextMenuState themselves. Only onDismissRequest clears it here.
                CommonDropdownMenu(
                    expanded = contextMenuState.value,
                    onDismissRequest = { contextMenuState.value = false },
                    content = {
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.copy),
                            icon = Icons.Default.ContentCopy,
                            onClick = onCopyResult
                        )
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.go_to_location_in_main_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenBook),
                            onClick = onOpenResultInMainWindow
                        )
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.go_to_location_in_split_window),
                            icon = painterResource(QuabeVioTheme.icons.otOpenParallel),
                            onClick = onOpenResultInSplitWindow
                        )
                    }
                )
            }

        }
        // A missing verse text renders as an empty line. Long verses are cut to four lines with an
        // ellipsis.
        Text(
            text = item.verseText ?: "",
            color =  QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontFamily =  QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4
        )
    }
}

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

    // Registered with enabled set to false, so this handler does not take system back presses and
    // onBack is not reached through it.
    BackHandler(false, onBack = onBack)

    // Container background color
    val containerBackgroundColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground

    // The body receives the Scaffold's paddingValues, so its content is laid out below the top bar
    // rather than under it.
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
 * The Enter-key handler in SearchBookContentTopBar runs the same steps inline. It logs the
 * analytics event, runs the search, then requests and immediately frees focus. keyboardActionScope
 * is not read.
 */
fun onSearchKeyPressed(onSearch: () -> Unit, focusRequester: FocusRequester, keyboardActionScope: KeyboardActionScope) {
    AnalyticsDelegate.logEvent("search", "press_search_key")
    onSearch()

    focusRequester.requestFocus()
    // triggers the onFocusEvent
    focusRequester.freeFocus()
}

/**
 * Forwards hasFocus rather than isFocused, so focus held by any child of the observed node also
 * counts as focused.
 */
fun onSearchFocusChanged(onFocusChange: (hasFocus: Boolean) -> Unit, it: FocusState) {
    onFocusChange(it.hasFocus)
}

/**
 * Focus is requested before the keyboard is shown. With a null controller only the focus change
 * happens.
 */
private fun showSearchKeyboard(focusRequester: FocusRequester, softwareKeyboardController: SoftwareKeyboardController?) {
    focusRequester.requestFocus()
    softwareKeyboardController?.show()
}

/**
 * Shows the current search range as outlined buttons. Every button opens the same filter-selection
 * screen through onNavToFilterSelection.
 */
@Composable
internal fun SearchOptions(
    showFilters: Boolean,
    filter: SearchFilterRecord?,
    onNavToFilterSelection: () -> Unit
) {
    // The horizontal 16 dp padding is applied first. The second padding adds only 8 dp at the
    // bottom.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With showFilters false, only the empty padded column is emitted.
        if (showFilters) {
            // Assemble the filter labels and display them in buttons that navigate
            // to the filter selection list

            val filters: MutableList<String> = mutableListOf()

            // The remembered value is overwritten in each branch below on every composition, so it
            // follows whichever case the current filter falls into.
            val isSearchRange = remember { mutableStateOf(true) }

            // No filter at all yields a single prompt label, shown in the one range button.
            if (filter == null) {
                filters.add(stringResource(R.string.library_add_filter))
                isSearchRange.value = true
            } else if (filter.GetFilterAsArrayOfBooks().books.size == 0) {
                // A filter whose book array is empty is treated as a search over the whole Bible,
                // again shown as one range button.
                filters.add(stringResource(R.string.search_whole_bible))
                isSearchRange.value = true
            } else if (filter.getInt64AtColumnNamed("user_priority") < 0) { // negative priority: list each book of the filter
                // Each book number is formatted to a name, and books the formatter returns null
                // for are dropped. If every name is null, the list stays empty and no buttons are
                // drawn.
                filter.GetFilterAsArrayOfBooks().books.forEach {
                    val bookName = BookNameFormatter.formatBookName(it.bookNumber, false)
                    if (bookName != null) {
                        filters.add(bookName)
                    }
                }
                // False selects the one-button-per-book layout below.
                isSearchRange.value = false
            } else {
                // Any other filter is labelled by its filter_title column and shown as a single
                // range button.
                val title = filter.getStringAtColumnNamed("filter_title").value
                filters.add(title)
                isSearchRange.value = true
            }

            // FlowRow wraps the buttons onto further lines when they do not fit the width.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(3.dp), // horizontally space items by 3 dp
                verticalArrangement = Arrangement.spacedBy(3.dp) // vertically space items by 3 dp
            ) {

                // In range mode all labels go into one button, and SearchOptionsFilterLabel
                // arranges them inside it.
                if (isSearchRange.value) {
                    // LocalBackgroundColor, when provided, takes precedence over the theme color
                    // so the button matches its host surface.
                    val bgColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otWhiteOrBlack
                    // one button showing all filter labels
                    OTOutlinedButtonCustomContent(
                        content = {
                            SearchOptionsFilterLabels(filters, this@FlowRow)
                        },
                        onClick = onNavToFilterSelection,
                        modifier = Modifier,
                        backgroundColor = bgColor,
                        borderColor = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                } else {
                    // one button per book name
                    filters.forEach {
                        // Per-book buttons use the accent color for both text and border. All of
                        // them call the same onNavToFilterSelection.
                        OTOutlinedButton(
                            buttonText = it,
                            onClick = onNavToFilterSelection,
                            modifier = Modifier,
                            textColor = QuabeVioTheme.colors.otAccentColor,
                            fontSize = 16.sp,
                            borderColor = QuabeVioTheme.colors.otAccentColor,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the scrollable results. An optional smart-results header and item come first, then a
 * sticky header and the exact result rows. A scrubber on the right edge scrolls the list, and a
 * centered toast briefly names the chosen section.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SearchResults(aiSearchStateModel: AISearchStateModel, searchBookContentStateModel: SearchBookContentStateModel, showAIConsentFlow: () -> Unit, showPermissionConsent: () -> Unit) {
    // Passed to every result row so rows can use it for their actions.
    val context = LocalContext.current
    // Used by the scrubber handler to launch the suspend scroll call.
    val scope = rememberCoroutineScope()
    // Shared by the LazyColumn and the scrubber handler, which scrolls it.
    val state = rememberLazyListState()
    // Holds the section title last chosen on the scrubber. It stays null until the first choice,
    // which keeps the toast hidden.
    val scrubberValue = remember { mutableStateOf<String?>(null) }
    // Written while the LazyColumn content is built and read afterwards to decide whether the
    // scrubber starts with the smart-results entry.
    val foundSmartResults = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
    ) {
        // Main search results
        Box(
            modifier = Modifier
        ) {
            // Passed to the smart item and to the result rows as their end padding.
            val stickyHeaderHeight = 20.dp
            // Starts as true, so the smart block can appear before the flow delivers its first
            // value.
            val aiIsEnabled by aiSearchStateModel.aiIsAllowed.collectAsStateWithLifecycle(initialValue = true)

            // The item order matters to searchResultsAbbrevSelected. With smart results on, two
            // items (sticky header and smart item) come before the exact-results header.
            LazyColumn(state = state) {
                // Smart results are listed only when AI is allowed, the search is not a strong
                // search, and the document is a Bible. Any other case skips them.
                if (aiIsEnabled && aiSearchStateModel.isStrongSearch.not() && aiSearchStateModel.docIsBible) {
                    // Tells the scrubber code below to add the smart-results abbreviation as its
                    // first entry.
                    foundSmartResults.value = true

                    // Stays pinned while the smart item scrolls under it.
                    stickyHeader {
                        SmartResultsStickyHeader(aiSearchStateModel)
                    }

                    // All smart results share this single lazy item. They are not split into one
                    // item per verse.
                    item {
                        SmartResultsItem(
                            aiSearchStateModel,
                            searchBookContentStateModel,
                            showAIConsentFlow,
                            showPermissionConsent,
                            stickyHeaderHeight
                        )
                    }
                } else {
                    // Reset so the scrubber drops the smart entry when the conditions no longer
                    // hold.
                    foundSmartResults.value = false
                }

                // The exact-results header is emitted whether or not smart results are shown.
                stickyHeader {
                    ResultsHeader(searchBookContentStateModel)
                }

                // ResultRowContent ignores the item it is passed. It rebuilds the row from the
                // results list by index through SearchResultsItemLambda.
                itemsIndexed(searchBookContentStateModel.searchContent.results) { index, _ ->
                    ResultRowContent(
                        index,
                        searchBookContentStateModel.searchContent.results[index],
                        searchBookContentStateModel,
                        context,
                        showPermissionConsent,
                        stickyHeaderHeight
                    )
                }
            }

            // scrubber bar
            val smartResultsAbbreviation = stringResource(R.string.smart_results_abbreviation)
            // Copied into a plain value so it can serve as a remember key, rebuilding the scrubber
            // entries when smart results appear or disappear.
            val showScrubberBar = foundSmartResults.value
            // Its keys are the scrubber's book abbreviations. searchResultsAbbrevSelected also
            // uses its values as raw list positions.
            val documents = searchBookContentStateModel.searchContent.indexMap

            // scrubber with updated indexes
            val scrubberDocuments by remember(showScrubberBar, documents) {
                // For example, with smart results shown and index keys Gen and Exo, the entries
                // become the smart abbreviation, then Gen, then Exo.
                mutableStateOf(if (foundSmartResults.value) {
                    listOf(smartResultsAbbreviation) + searchBookContentStateModel.searchContent.indexMap.keys
                } else {
                    // Without smart results the entries are just the index keys, copied into a
                    // list.
                    searchBookContentStateModel.searchContent.indexMap.keys.map { it }
                })
            }
            // Shown in the toast when the smart-results entry is chosen.
            val scrubberText = stringResource(R.string.smart_results)

            // Drawn over the right edge of the list, 30 dp down. Each selection is passed with the
            // current states to onScrubberLetterSelected.
            AdaptiveScrubberBar(
                scrubberDocuments,
                QuabeVioTheme.colors.otTransparent,
                QuabeVioTheme.colors.otBlackOrWhite,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = 30.dp),
                onSelect = { abbrev ->
                    onScrubberLetterSelected(
                        smartResultsAbbreviation,
                        foundSmartResults, searchBookContentStateModel, state, scrubberText,
                        scope, scrubberValue,
                        abbrev
                    )
                }
            )
        }

        // Toast display
        val showPosition = remember { mutableStateOf(false) }
        // Keyed on the chosen title, so a new title restarts the two-second display. Choosing the
        // same title twice in a row does not restart it.
        LaunchedEffect(scrubberValue.value) {
            // Nothing has been chosen yet, or the chosen entry had no title, so no toast is shown.
            if (scrubberValue.value == null) return@LaunchedEffect

            // The flag is lowered again after two seconds unless a new key cancels this run first.
            showPosition.value = true
            delay(2.seconds)
            showPosition.value = false
        }

        // Fades in and out in the middle of the results area.
        AnimatedVisibility(
            visible = showPosition.value,
            modifier = Modifier
                .align(Alignment.Center),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Read once per composition and used as the toast surface color.
            val toastBackground = QuabeVioTheme.colors.otTutorialToastBackgroundColor
            Surface(
                modifier = Modifier
                    .align(Alignment.Center),
                shape = RoundedCornerShape(2.dp),
                color = toastBackground
            ) {
                // ScrubberValueText returns a composable lambda, and the trailing parentheses
                // invoke it here.
                ScrubberValueText(scrubberValue)()
            }
        }
    }
}

// Shows the AI smart search results, or the offline, sign-in, loading or error state.
@Composable
internal fun AISmartSearch(
    model: AISearchStateModel,
    query: String,
    onUpsellClick: () -> Unit,
    onSeeDeepdivePopularQueries: () -> Unit,
    horizontalPadding: Dp,
) {
    // Used to start VerseMediaActivity from the result callbacks.
    val context = LocalContext.current
    // The absolute right padding keeps the content clear of the scrubber column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .absolutePadding(right = horizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Connectivity is checked on every composition. An offline device gets this message before
        // any login, loading or error state is considered.
        val isNetworkConnected = QuabeVioApplication.getInstance().networkConnected()
        if (!isNetworkConnected) {
            AISmartSearchError(stringResource(R.string.first_run_internet_required))
        } else if (!model.isLoggedIn || model.aiQueryResponse.error?.errorCodeEnum == SmartSearchErrorCodeEnum.NOT_LOGGED_IN) {
            // The sign-in button runs onUpsellClick.
            OTButton(
                text = stringResource(R.string.smart_search_log_in_required),
                onClick = onUpsellClick,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 8.dp),
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        } else if (model.aiLoading) {
            // The spinner is shown only while online, logged in and loading.
            AISmartSearchFancySpinner()
        } else if (model.aiQueryResponse.error != null) {
            // The error code picks the message. Codes not listed here, apart from null, fall to
            // the empty else branch and show nothing.
            when (model.aiQueryResponse.error?.errorCodeEnum) {
                SmartSearchErrorCodeEnum.TOKEN_LIMIT_EXCEEDED,
                SmartSearchErrorCodeEnum.REQUEST_LIMIT_EXCEEDED,
                -> {
                    // The token and request limits share one message. A missing reset date is
                    // formatted as an empty string.
                    AISmartSearchError(
                        stringResource(R.string.smart_search_daily_limit_reached_will_reset_at)
                            .format(
                                model.aiQueryResponse.error?.dateFormatted ?: "",
                            ),
                    )
                }

                // For example, with a limit of 600 and a 650-character query, the message reports
                // 50 characters too many. With no known limit, the count is formatted as an empty
                // string.
                SmartSearchErrorCodeEnum.QUERY_LENGTH_EXCEEDED -> {
                    AISmartSearchError(
                        model.maxCharactersPerRequest?.let {
                            stringResource(R.string.note_length_warning_x_too_many_chars)
                                .format(query.length - it)
                        } ?: stringResource(
                            R.string.note_length_warning_x_too_many_chars,
                        ).format(""),
                    )
                }

                // A fixed English text, not a string resource.
                SmartSearchErrorCodeEnum.EMPTY_QUERY -> AISmartSearchError("Query was empty")

                // A null code is handled like UNKNOWN and shows the generic error.
                SmartSearchErrorCodeEnum.UNKNOWN,
                null,
                -> AISmartSearchError(stringResource(R.string.unknown_error))

                else -> {}
            }
        } else {
            // A null list and an empty list both show the no-results text.
            if (model.aiQueryResponse.results?.verseReferenceItems == null || model.aiQueryResponse.results?.verseReferenceItems?.isEmpty() == true) {
                Text(
                    text = stringResource(R.string.no_results),
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            } else {
                // Keyed on the response object, so a new response collapses the list back to five
                // items.
                model.aiQueryResponse.results?.verseReferenceItems?.let { result ->
                    val showMore =
                        remember(model.aiQueryResponse) { mutableStateOf(false) }
                    // Only the first five results are shown until the list is expanded.
                    if (!showMore.value && result.size > 5) {
                        // For example, eight results show five rows here and a MoreItem offering
                        // the remaining three.
                        result.subList(0, 5).forEach { item ->
                            AIResultItem(
                                item,
                                {
                                    // Opens the media screen for the verse. Images follow the
                                    // global web-image setting, and videos are included only when
                                    // videos are enabled and the reference's verse number is 0.
                                    context.startActivity(
                                        VerseMediaActivity.getStartIntent(
                                            context,
                                            item.verseReference.getVerseRefObject(),
                                            shouldIncludeImages = model.isGlobalWebImagesOn,
                                            shouldIncludeVideos = model.shouldDisplayVideos && item.verseReference.verse == 0,
                                        ),
                                    )
                                },
                                {
                                    // The main-window actions navigate and log first, then call
                                    // onSeeDeepdivePopularQueries.
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    // This third callback does the same navigation and close as
                                    // the second.
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    // Delegates to the model's split-window action, then calls
                                    // onSeeDeepdivePopularQueries as the close step.
                                    openResultInSplitWindow(model, item, onSeeDeepdivePopularQueries)
                                },
                            )
                        }
                        // The count is the number of results hidden beyond the first five.
                        MoreItem(
                            result.size - 5,
                            {
                                // Setting the flag makes the next composition take the full-list
                                // branch.
                                showMore.value = true
                            },
                        )
                        // Spaces the collapsed list from whatever follows it.
                        Spacer(Modifier.height(8.dp))
                    } else {
                        // Reached when the list was expanded or has five or fewer results.
                        result.forEach { item ->
                            AIResultItem(
                                item,
                                {
                                    // Same media intent as in the collapsed list.
                                    context.startActivity(
                                        VerseMediaActivity.getStartIntent(
                                            context,
                                            item.verseReference.getVerseRefObject(),
                                            shouldIncludeImages = model.isGlobalWebImagesOn,
                                            shouldIncludeVideos = model.shouldDisplayVideos && item.verseReference.verse == 0,
                                        ),
                                    )
                                },
                                {
                                    // Same navigation and close as in the collapsed list.
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    // Same as the previous callback.
                                    model.navigateToAndStoreLog(
                                        item.verseReference.getBookId(),
                                        item.verseReference.chapter,
                                        item.verseReference.verse,
                                    )
                                    onSeeDeepdivePopularQueries()
                                },
                                {
                                    // Same split-window path as in the collapsed list.
                                    openResultInSplitWindow(model, item, onSeeDeepdivePopularQueries)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Extends ColumnScope so the message can be centered horizontally in the parent column.
 */
@Composable
private fun ColumnScope.AISmartSearchError(str: String) {
    // The inner column centers the text and adds 8 dp above and below.
    Column(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = 0.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Every error and status message in this view shares this size, font and color.
        Text(
            text = str,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

// Two stacked loading icons spinning in opposite directions.
@Composable
private fun ColumnScope.AISmartSearchFancySpinner() {
    // A single infinite transition drives both rotations, so they stay in step.
    val infiniteTransition = rememberInfiniteTransition()
    // Runs from 0 to 360 degrees every 1500 ms at a linear rate, then restarts.
    val rotateDegreesInfKloop = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // Runs from 180 down to -180 degrees at the same speed, turning against the outer icon.
    val rotateReverse = infiniteTransition.animateFloat(
        initialValue = 180f,
        targetValue = -180f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // The two icons are stacked centered in one box.
    Box(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(vertical = 8.dp)
    ) {
        // The larger 38 dp icon turns clockwise.
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otSmartSearchLoading),
            contentDescription = null,
            Modifier
                .align(Alignment.Center)
                .size(38.dp)
                .rotate(rotateDegreesInfKloop.value),
            tint = QuabeVioTheme.colors.otAccentColor
        )
        // The smaller 24 dp icon turns counter-clockwise inside the larger one.
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otSmartSearchLoading),
            contentDescription = null,
            Modifier
                .align(Alignment.Center)
                .size(24.dp)
                .rotate(rotateReverse.value),
            tint = QuabeVioTheme.colors.otAccentColor
        )
    }
}

/**
 * Forwards the copy request to the model with the context it needs.
 */
private fun copyAIResultFromShortList(
    model: AISearchStateModel,
    context: Context,
    item: VerseReferenceItem
) {
    // Any copy behavior belongs to the model.
    model.onCopyAIResult(context, item)
}


/**
 * The model action runs before onClose, so the action starts before the close callback.
 */
private fun openAIResultInCurrentWindowFromShortList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // The model opens the item in the current window.
    model.onOpenAIResultInCurrentWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Same pattern as the other helpers, for the main window.
 */
private fun openAIResultInMainWindowFromShortList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // The model opens the item in the main window.
    model.onOpenAIResultInMainWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Same pattern, for the split window.
 */
private fun openAIResultInSplitWindowFromShortList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // The model opens the item in the split window.
    model.onOpenAIResultInSplitWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Sets the flag to true. Whatever reads this state shows the dialog on its next recomposition.
 */
private fun showSelectedVerseDialog(
    selectedVerseDialog: MutableState<Boolean>
) {
    // The flag is never reset here. Closing the dialog is left to whoever reads the state.
    selectedVerseDialog.value = true
}

/**
 * Behaves the same as copyAIResultFromShortList.
 */
private fun copyAIResultFromFullList(
    model: AISearchStateModel,
    context: Context,
    item: VerseReferenceItem
) {
    // Forwards to the same model copy call as the short-list variant.
    model.onCopyAIResult(context, item)
}


/**
 * Model action first, then onClose.
 */
private fun openAIResultInCurrentWindowFromFullList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // Same call as the short-list current-window helper.
    model.onOpenAIResultInCurrentWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Model action first, then onClose.
 */
private fun openAIResultInMainWindowFromFullList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // Same call as the short-list main-window helper.
    model.onOpenAIResultInMainWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Model action first, then onClose. It is reached through openResultInSplitWindow.
 */
private fun openAIResultInSplitWindowFromFullList(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // Same call as the short-list split-window helper.
    model.onOpenAIResultInSplitWindow(item)
    // Runs only after the model call returns.
    onClose()
}

/**
 * Public entry point used by both result lists in AISmartSearch for the split-window action.
 */
fun openResultInSplitWindow(model: AISearchStateModel, item: VerseReferenceItem, onClose: () -> Unit) = openAIResultInSplitWindowFromFullList(model, item, onClose)
/**
 * Every element must be a non-null IRCItem, because the unchecked cast throws on null or on any
 * other type. The click callback receives the Int position first, then the item.
 */
fun addSuggestionItems(suggestions: List<Any?>, onSuggestionClicked: (Any?, Any?) -> Unit, scope: LazyListScope) {
    // Same rows as Suggestions: every row but the last gets a divider.
    scope.itemsIndexed(suggestions) { position, item ->
        SuggestionItem(
            item = item as IRCItem,
            hasDivider = (position < suggestions.size - 1),
            onClick = { onSuggestionClicked(position, item) },
        )
    }
}
/**
 * Only sets the state to true. Closing the menu is left to whoever reads the state.
 */
fun expandResultItem(expanded: MutableState<Boolean>) {
    // Opens the result's context menu, as a tap on the location label in SearchResultItem does.
    expanded.value = true
}

/**
 * Shows a centered button that reveals more results through onMoreClicked.
 */
@Composable
internal fun MoreItem(count: Int, onMoreClicked: () -> Unit) {
   // For example, a count of 3 formats the string with 3. A count of zero or less shows the plain
   // more label instead.
   val text = if (count > 0) {
      val formatString = stringResource(R.string.search_show_XdX_more_results)
      String.format(formatString, count)
   } else {
      stringResource(R.string.rg_more)
   }
   // Centers the button across the full width.
   Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      // The button and the Text inside it both call onMoreClicked.
      OTButtonCustomContent(
         onClick = onMoreClicked,
         content = {
            Row(
               horizontalArrangement = Arrangement.Start,
               verticalAlignment = Alignment.CenterVertically
            ) {
               // Tapping the text hits its own clickable, which calls onMoreClicked directly.
               Text(
                  text = text,
                  modifier = Modifier.clickable(onClick = onMoreClicked),
                  color = QuabeVioTheme.colors.otWhiteOrBlack,
                  fontSize = 18.sp,
                  fontFamily = QuabeVioTheme.typography.sourceSansPro
               )
               // Gap between the label and the chevron.
               Spacer(Modifier.width(4.dp))
               // A chevron after the label, tinted like the text.
               Icon(
                  painter = painterResource(QuabeVioTheme.icons.otChevronDown),
                  contentDescription = null,
                  modifier = Modifier.size(18.dp),
                  tint = QuabeVioTheme.colors.otWhiteOrBlack
               )
            }
         },
         modifier = Modifier
      )
   }
}

/**
 * Draws the search title bar, the query field and an optional length warning. Focus and text are
 * controlled by the caller through searchText, inFocus and the callbacks.
 */
@Composable
internal fun SearchBookContentTopBar(
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    inFocus: Boolean,
    warningThreshold: Int?,
    showWarning: Boolean,
    mode: SearchBookContentModeEnum,
    onFocusChanged: (Boolean) -> Unit,
    onSearchForTypedText: () -> Unit,
    onSettingsClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Used to clear focus when the field should lose it.
    val focusManager = LocalFocusManager.current
    // May be null. Every use below is null-safe.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Stacks the title bar, the field and the warning.
    Column {
        // onBackClicked is passed as the bar's search argument. The trailing settings icon calls
        // onSettingsClicked.
        BasicTopBarWithShadowAndActionButton(
            header = stringResource(id = R.string.search),
            search = onBackClicked,
            trailing = {
                Icon(Icons.Default.Settings,
                    stringResource(id = R.string.settings),
                    modifier = Modifier
                        .clickable(onClick = onSettingsClicked)
                        .padding(horizontal = 16.dp),
                    tint = QuabeVioTheme.colors.otMainForeground
                )
            }
        )
        // Hide the keyboard and drop focus once the field is no longer focused
        LaunchedEffect(inFocus) {
            // Also runs on first composition, so a screen that starts unfocused hides the keyboard
            // right away.
            if (!inFocus) {
                // Hidden before focus is cleared.
                keyboardController?.hide()
                // Clearing focus fires onFocusEvent, which reports false back to the caller.
                focusManager.clearFocus()
            }
        }
        // The IME search action runs the search and requests focus. Unlike the Enter-key path, it
        // neither logs an analytics event nor calls freeFocus.
        TextField(
            value = searchText,
            onValueChange = onSearchTextChanged,
            leadingIcon = {
                Icon(Icons.Default.Search, null)
            },
            trailingIcon = {
                Row {
                    // The clear icon appears only while focused with non-blank text.
                    if (inFocus && searchText.isNotBlank()) {
                        Surface(color = QuabeVioTheme.colors.otTransparent) {
                            Icon(Icons.Default.Clear,
                                null,
                                modifier = Modifier.clickable {
                                    // Clearing the text sends an empty string to the caller.
                                    onSearchTextChanged("")
                                    // Shows the keyboard again so typing can resume.
                                    keyboardController?.show()
                                }
                            )
                        }
                    }
                    // The close icon appears whenever the field is focused.
                    if (inFocus) {
                        Surface(color = QuabeVioTheme.colors.otTransparent) {
                            Icon(Icons.Default.Close,
                                null,
                                modifier = Modifier.clickable {
                                    // Focus is cleared before onFocusChanged(false) is reported
                                    // directly.
                                    focusManager.clearFocus()
                                    // Sends false directly rather than waiting for the focus
                                    // event.
                                    onFocusChanged(false)
                                }
                            )
                        }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .focusRequester(focusRequester)
                .onFocusEvent {
                    // Reports isFocused, so only focus on the field node itself counts, unlike
                    // onSearchFocusChanged.
                    onFocusChanged(it.isFocused)
                }.onKeyEvent {
                    // Acts only on the key-up of Enter and returns true to consume it. Key-down
                    // and every other key return false and pass through.
                    if (it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_ENTER &&
                        it.type == KeyEventType.KeyUp
                    ) {
                        // The Enter path logs the same event as onSearchKeyPressed.
                        AnalyticsDelegate.logEvent("search", "press_search_key")
                        // The search runs first. The focus request and release follow in the also
                        // block.
                        onSearchForTypedText().also {
                            focusRequester.requestFocus()
                            focusRequester.freeFocus()
                        }
                        // Consumes the Enter key-up event.
                        true
                    } else false
                }
                .clickable {
                    // A tap on the field focuses it and asks for the keyboard.
                    focusRequester.requestFocus()
                    keyboardController?.show()
                },
            placeholder = {},
            colors = TextFieldDefaults.colors(
                focusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
                unfocusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
                errorTextColor = QuabeVioTheme.colors.otBlackOrWhite,
                focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                errorContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                selectionColors = TextSelectionColors(
                    handleColor = QuabeVioTheme.colors.otAccentColor,
                    backgroundColor = QuabeVioTheme.colors.otAccentColor66
                ),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            ),
            shape = RoundedCornerShape(2.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                onSearchForTypedText()
                focusRequester.requestFocus()
            }),
            singleLine = true,
            maxLines = 1
        )
        // For example, a threshold of 100 and 112 typed characters reports 12 too many. A null
        // threshold, another mode, or showWarning set to false hides the warning.
        if (mode == SearchBookContentModeEnum.SUGGESTIONS &&
            showWarning &&
            warningThreshold != null &&
            warningThreshold < searchText.length
        ) {
            // Uses the same resource string as the QUERY_LENGTH_EXCEEDED message in AISmartSearch.
            Text(
                text = String.format(
                    stringResource(R.string.note_length_warning_x_too_many_chars),
                    searchText.length - warningThreshold
                ),
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                fontSize = 16.sp,
                color = QuabeVioTheme.colors.otCancelColor,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * Draws one exact-search hit: a location label that opens a copy/main/split menu, over an HTML
 * snippet in the reader's chosen font.
 */
@Composable
internal fun SearchResultItem(
    item: SearchResultItem,
    onCopyResult: () -> Unit,
    onClick: () -> Unit,
    onOpenResultInMainWindow: () -> Unit,
    onOpenResultInSplitWindow: () -> Unit,
    rightPadding: Dp
) {
    // Used to turn the HTML fragment into styled text.
    val context = LocalContext.current
    // Built from the first hit's word location. It stays null when there is no hit or no location,
    // and the label then shows an empty string.
    val fullLocation = remember(item) {
        val locationId = item.firstHit()?.wordLocation?.getVerseLocation()
            ?.let { it.formatReference(true).text }
        locationId
    }
    // Parsed once per item. A null result is replaced by an empty builder before rendering.
    val content = remember(item) {
        loadHtmlTextFragment(item.GetHtmlFragment(), context)
    }
    // Remembered without a key, like the menu flag in AIResultItem.
    var expanded by remember { mutableStateOf(false) }

    // The right padding is added on top of the 16 dp horizontal padding, leaving room for the
    // scrubber.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .absolutePadding(
                right = rightPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The menu anchors to the label at the top start of this box.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Tapping the label opens the menu, not the row's onClick.
            Text(
                fullLocation ?: "",
                modifier = Modifier.clickable {
                    // Setting the flag shows the menu on the next composition.
                    expanded = true
                },
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp
            )
            // The menu is composed only while expanded.
            if (expanded) {
                // Dismissing the menu resets the flag. The entries receive their callbacks
                // unchanged.
                CommonDropdownMenu(expanded = expanded, { expanded = false }) {
                    // Copy entry.
                    CommonDropDownMenuItem(
                        stringResource(R.string.copy),
                        Icons.Default.ContentCopy,
                        onCopyResult
                    )
                    // Opens the location in the main window.
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_main_window),
                        painterResource(QuabeVioTheme.icons.otOpenBook),
                        onOpenResultInMainWindow
                    )
                    // Opens the location in the split window.
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_split_window),
                        painterResource(QuabeVioTheme.icons.otOpenParallel),
                        onOpenResultInSplitWindow
                    )
                }
            }

        }
        // Collected with the lifecycle, so font changes in settings recompose the rows.
        val settings =
            SettingsCore.settings.collectAsStateWithLifecycle()
                .value
        // Uses the font stored under key 110, or the theme's default font when that entry is
        // absent.
        val fontFace = (settings.fonts.get(110)
            ?: QuabeVioTheme.typography.GetDefaultFont()).face

        // The face name is mapped through the font enum to a Compose font family.
        val font = QuabeVioFontEnum.getEnumFromFontName(fontFace).fontFamily
        // resolveAsTypeface returns a state, and its current value is read here for the view-based
        // HtmlText.
        val typeface = LocalFontFamilyResolver.current.resolveAsTypeface(font).value

        // The color is converted to an ARGB int for HtmlText.
        HtmlText(
            content ?: SpannableStringBuilder(""),
            16.sp, typeface, QuabeVioTheme.colors.otTertiaryForeground.toArgb(), 4
        )
    }
}

/**
 * A full-width section heading for a group of exact results.
 */
@Composable
internal fun SearchResultSection(sectionName: String) {
    // The outer background follows the host surface when LocalBackgroundColor is provided.
    val bgColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The background is applied before fillMaxWidth and padding, so the tinted strip covers
        // the full width including the padding.
        Text(
            sectionName,
            modifier = Modifier
                .background(QuabeVioTheme.colors.otAccentColor66)
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 3.dp),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp
        )
    }
}

/**
 * Handler for choosing a book abbreviation in the search results: shows that book's section title
 * and scrolls the results list to the book's first entry.
 */
private fun searchResultsAbbrevSelected(
    searchResultsTitle: String?,
    hasSearchResultsTitle: MutableState<Boolean>,
    modelVal: SearchBookContentStateModel,
    listState: LazyListState,
    MOREItem: String?,
    coroutineScope: CoroutineScope,
    searchResultsTitle1: MutableState<String?>,
): (String) -> Unit =
    { abbrev ->
        val abbrevToUse = abbrev
        val isMoreBook = abbrevToUse == searchResultsTitle
        // Offset by two items while 'hasSearchResultsTitle' is set
        val headerOffsetSteps = if (!isMoreBook && hasSearchResultsTitle.value) 2 else 0
        val targetListIndex = if (isMoreBook) {
            // The smart-results entry always scrolls to index 0 and uses the title passed as
            // MOREItem.
            0 // Top of the list
        } else {
            // For example, Exo at raw index 14 with smart results shown gives 16. The result is
            // clamped to the list size, and coerceIn throws when the list has no items. An unknown
            // abbreviation gives null and no scroll.
            modelVal.searchContent.indexMap[abbrevToUse]?.let { rawIndex ->
                (rawIndex + headerOffsetSteps).coerceIn(0, listState.layoutInfo.totalItemsCount - 1)
            }
        }
        (if (isMoreBook) MOREItem else modelVal.searchContent.abbrevToSection[abbrevToUse]?.GetTitle()).also {
            // Writing here triggers the toast effect in SearchResults. A null title, such as for
            // an abbreviation with no section, shows no toast.
            searchResultsTitle1.value = it
        }
        targetListIndex?.let { targetListIndex1 ->
            coroutineScope.launch {
                // scrollToItem suspends, so it runs in the launched coroutine, not in the handler
                // itself.
                listState.scrollToItem(targetListIndex1)
            }
        }
    }

/**
 * Compose UI for a single item in the suggestion list.
 * Displays the item's title and subtitle, handles click events, and draws a divider if needed.
 *
 * @param item The [IRCItem] to display.
 * @param hasDivider Whether to draw a divider below this item.
 * @param onClick Callback to invoke when the item is clicked.
 */
@Composable
@Suppress("unused")
internal fun SuggestionItem(
    item: IRCItem,
    hasDivider: Boolean,
    onClick: () -> Unit,
) {
    // Track press state for visual feedback
    val interactionSource = remember { MutableInteractionSource() }
    // Reads the press state of this remembered interaction source.
    val isPressed by interactionSource.collectIsPressedAsState()

    // Animate the background color based on press state
    val bgColor =
        if (isPressed) {
            // Background used when isPressed is true.
            QuabeVioTheme.colorsPressed()
        } else {
            // Otherwise the host background, or the library background when none is provided.
            LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
        }
    // Moves between the two background colors through an animation rather than switching at once.
    val backgroundColor by animateColorAsState(
        bgColor,
        label = "bg_touch_indication",
    )

    // Animate the title and subtitle color based on press state
    val titleFgColor = if (isPressed) QuabeVioTheme.colorsSelected() else QuabeVioTheme.colorsDefault()

    // Title color, animated from the isPressed choice above.
    val titleColor by animateColorAsState(
        titleFgColor,
        label = "fgcolor animation",
    )

    // The subtitle uses the tertiary color unless pressed.
    val subFgColor = if (isPressed) QuabeVioTheme.colorsSelected() else QuabeVioTheme.colors.otTertiaryForeground

    // Subtitle color, animated like the title color.
    val subTitleColor by animateColorAsState(
        subFgColor,
        label = "fgcolor tert animation",
    )

    // The background is drawn before the clickable, so it covers the whole row.
    Column(
        modifier =
            Modifier
                .background(backgroundColor)
                .clickable(
                    onClick = onClick,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 8 dp above the title.
        Spacer(modifier = Modifier.height(8.dp))

        // The title comes from the item.
        Text(
            text = item.GetTitle(),
            color = titleColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        // 3 dp between title and subtitle.
        Spacer(modifier = Modifier.height(3.dp))
        // The subtitle comes from the item.
        Text(
            text = item.GetSubtitle(),
            color = subTitleColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        // 8 dp below the subtitle, before the divider.
        Spacer(modifier = Modifier.height(8.dp))
        // The caller sets this to false for the last row, so there is no divider after the list.
        if (hasDivider) {
            // Full-width divider in the drawer divider color.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = QuabeVioTheme.colors.otDrawerDivider,
            )
        }
    }
}

/**
 * Compose UI for displaying a list of suggestion items.
 * Renders a [LazyColumn] with each [SuggestionItem] and a divider where needed.
 *
 * @param data The list of [IRCItem] to display.
 * @param onClickItem Callback to invoke when an item is clicked.
 */
@Composable
@Suppress("unused")
internal fun Suggestions(
    data: List<IRCItem>,
    onClickItem: (position: Int, item: IRCItem) -> Unit,
) {
    // Keyed on the data and the callback, so the list content is rebuilt only when either one
    // changes.
    val listContent = remember<LazyListScope.() -> Unit>(data, onClickItem) {
        {
            // For example, with three items, positions 0 and 1 get dividers and position 2 does
            // not.
            itemsIndexed(data) { position, item ->
                SuggestionItem(
                    item = item,
                    hasDivider = (position < data.size - 1),
                    onClick = { onClickItem(position, item) },
                )
            }
        }
    }

    // Rows are inset 16 dp from the left edge.
    LazyColumn(
        modifier = Modifier.absolutePadding(left = 16.dp),
        content = listContent,
    )
}

/** The search screen's top bar: the search field bar over the search options. */
@Composable
private fun SearchBookContentViewTopBarSlot(
    searchStateModel: SearchBookContentStateModel,
    aiSearchStateModel: AISearchStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) = SearchBookContentColumnContent(searchStateModel, aiSearchStateModel, onNavigate, onBack).Content()

/** The search screen's body under the top bar: suggestions or results, by the search mode. */
@Composable
private fun SearchBookContentViewBodySlot(
    searchStateModel: SearchBookContentStateModel,
    onBack: () -> Unit,
    aiSearchStateModel: AISearchStateModel,
    onNavigate: (NavKey) -> Unit,
    paddingValues: PaddingValues,
) = SearchBookContentBoxContent(searchStateModel, onBack, aiSearchStateModel, onNavigate).Content(paddingValues)

/** The label inside the one search-range button. */
@Composable
private fun RowScope.SearchOptionsFilterLabels(filters: List<String>, flowRowScope: FlowRowScope) =
    SearchOptionsFilterLabel(filters, flowRowScope).invoke(this)

/** Sticky header of the smart results. */
@Composable
private fun LazyItemScope.SmartResultsStickyHeader(aiSearchStateModel: AISearchStateModel) =
    SmartResultsHeader(aiSearchStateModel).invoke(this)

/** The smart results, as one item of the results list. */
@Composable
private fun LazyItemScope.SmartResultsItem(
    aiSearchStateModel: AISearchStateModel,
    searchStateModel: SearchBookContentStateModel,
    showAIConsentFlow: () -> Unit,
    showPermissionConsent: () -> Unit,
    endPadding: Dp,
) = AISmartSearchItem(aiSearchStateModel, searchStateModel, showAIConsentFlow, showPermissionConsent, endPadding).invoke(this)

/** Sticky header of the exact results. */
@Composable
private fun LazyItemScope.ResultsHeader(searchStateModel: SearchBookContentStateModel) =
    ExactResultsHeader(searchStateModel).invoke(this)

/** One row of the exact results, built from the row at the index. */
@Composable
private fun LazyItemScope.ResultRowContent(
    index: Int,
    @Suppress("UNUSED_PARAMETER") item: IRCItem,
    searchStateModel: SearchBookContentStateModel,
    context: Context,
    closeSearch: () -> Unit,
    endPadding: Dp,
) = SearchResultsItemLambda(searchStateModel.searchContent.results, searchStateModel, context, closeSearch, endPadding).invoke(this, index)

/** A scrubber entry was chosen: show its title and scroll the results to it. */
private fun onScrubberLetterSelected(
    smartResultsAbbreviation: String?,
    foundSmartResults: MutableState<Boolean>,
    searchStateModel: SearchBookContentStateModel,
    listState: LazyListState,
    smartResultsTitle: String?,
    coroutineScope: CoroutineScope,
    scrubberValue: MutableState<String?>,
    abbrev: String,
) = searchResultsAbbrevSelected(
    smartResultsAbbreviation, foundSmartResults, searchStateModel, listState, smartResultsTitle,
    coroutineScope, scrubberValue,
)(abbrev)

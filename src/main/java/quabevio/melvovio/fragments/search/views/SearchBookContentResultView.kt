/*
 * Renders search results grouped by book, plus a few search helpers. SearchBookContentResultView
 * walks the result list and fetches each book's views through getViewsForBook. For each book it
 * draws a book row and then a section whose rise and body both render views with
 * SearchTextInfoRowOfView. That function builds a chapter-and-verse heading from the view's fields
 * and string resources. It then draws each verse through TextWithHashTagBold with a captured
 * search token, and every tap goes to onBookClicked with either the whole view or one verse. The
 * remaining declarations stand alone: a match counter for SearchText, parcelable search arguments,
 * a result limit read by reflection, and a background modifier chosen from two theme colors.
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


/**
 * Lists one row per book. Under each row, a section shows the book's first view in the rise and
 * the remaining views in the body.
 */
@Composable
fun SearchBookContentResultView(
    searchResultInfo: List<BookContentDetails>?,
    textModel: TextViewModel,
    searchText: String,
    typedText: String?,
    getViewsForBook: (groupIndex: Int, book: BookContentDetails) -> List<View>?,
    resourceDetailsForDocId: (docId: Int) -> ResourceDetails?,
    onBookClicked: (bookId: Int, selectedViews: List<View>?) -> Unit,
    bookMarkRepository: BookMarkRepository?,
    registerOnBookmarksChangedListener: ((listener: () -> Unit) -> Unit)?,
    unregisterOnBookmarksChangedListener: ((listener: () -> Unit) -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Items come from itemsIndexed with no key, so state remembered inside an item belongs to its
    // position and stays there if the list is reordered. The expanded flag below works this way.
    // The views list is different, because it is remembered per book id and docId.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(start = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A null result list renders no rows.
        itemsIndexed(searchResultInfo?.toList() ?: emptyList()) { groupPos, book ->
            val views = remember(book.id, book.docId) { getViewsForBook(groupPos, book) }
            // The row gets the same views list as the section below it, so both show the result of
            // one getViewsForBook call. That call is cached by book id and docId only, so a new
            // lambda or a shifted groupPos alone does not run it again.
            BookTypeRow(
                book = book,
                searchText = searchText,
                typedText = typedText,
                groupPos = groupPos,
                views = views,
                textModel = textModel,
                resourceDetailsForDocId = resourceDetailsForDocId,
                onBookClicked = onBookClicked,
                bookMarkRepository = bookMarkRepository,
                registerOnBookmarksChangedListener = registerOnBookmarksChangedListener,
                unregisterOnBookmarksChangedListener = unregisterOnBookmarksChangedListener
            )
            // A null list gives no expandable section. A non-null list must hold at least one
            // view, because the first goes in the rise and the rest in the body.
            views?.let {
                // Plain remember, so the expanded flag resets when the item scrolls out of the
                // lazy list or the activity is recreated.
                var expanded by remember { mutableStateOf(false) }
                // The section reports its state through onExpandedChanged, which writes into
                // expanded. So the expanded value passed back in is always the last one the
                // section reported, starting from false.
                CollapsibleSection(
                    onExpandedChanged = { expanded = it },
                    riseContents = {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 4.dp)
                                .background(QuabeVioTheme.colors.otWhiteOrBlack, RoundedCornerShape(8.dp))
                        ) {
                            // No index is passed, so the default of 0 applies and the first view
                            // gets the long reference wording. A tap on this block sends the book
                            // id with a list holding only this view.
                            SearchTextInfoRowOfView(
                                searchViewInfo = it.first(),
                                textModel = textModel,
                                searchText = searchText,
                                typedText = typedText,
                                resourceId = book.docId,
                                bookId = book.id,
                                bookTitle = book.title,
                                onBookClicked = onBookClicked,
                                modifier = Modifier
                                    .fillMaxWidth()
                            )
                        }
                    },
                    expanded = expanded,
                    collapsible = false,
                    drawShadowBelowRise = false
                ) {
                    // The body holds the second and later views and uses the same padding and
                    // rounded background as the rise row, so the two parts line up.
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .background(QuabeVioTheme.colors.otWhiteOrBlack, RoundedCornerShape(8.dp)),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // viewPos restarts at 0 after the first view is dropped. So the index passed
                        // on is shifted by one, keeping the long reference format for the rise row.
                        itemsIndexed(it.drop(1)) { viewPos, it ->
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = if (viewPos == 0) 4.dp else 0.dp)) {
                                // A tap on the block passes the whole view. A tap on one of its
                                // verses passes just that verse, as set up inside
                                // SearchTextInfoRowOfView.
                                SearchTextInfoRowOfView(
                                    searchViewInfo = it,
                                    textModel = textModel,
                                    searchText = searchText,
                                    typedText = typedText,
                                    resourceId = book.docId,
                                    bookId = book.id,
                                    bookTitle = book.title,
                                    onBookClicked = onBookClicked,
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    index = viewPos + 1
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Built fresh on each access. Null hashtags stay null.
 */
private val View.hashTagsSet get() = hashTags?.toSet()

/**
 * One clickable reference-and-verses block for a single view. Index 0 selects the long reference
 * wording; other indexes use the compact colon form.
 */
@Composable
fun SearchTextInfoRowOfView(
    searchViewInfo: View,
    textModel: TextViewModel,
    searchText: String,
    typedText: String?,
    resourceId: Int,
    bookId: Int,
    bookTitle: String,
    onBookClicked: (bookId: Int, selectedViews: List<View>?) -> Unit,
    modifier: Modifier = Modifier,
    index: Int = 0
) {
    // clickable comes before padding so the padded area is part of the tap target.
    Column(
        modifier = modifier
            .clickable { onBookClicked(bookId, listOf(searchViewInfo)) }
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Inside run, startChapter, startVerse, endChapter, endVerse, hashTags, legacyId and
        // verses are read from this view. The function's own bookId parameter is still the one
        // used where bookId appears.
        searchViewInfo.run {
            // The reference heading appears only when a chapter is known. Otherwise only the verse
            // text is shown.
            if (startChapter > 0) {
                // The start verse is read once and reused by every reference format below.
                val textStartVerse = startVerse
                // The symbol_for_long_dash resource is used only in the compact form when a span
                // crosses chapters. There it sits between the end chapter and the end verse.
                val space = stringResource(R.string.symbol_for_long_dash)
                // The range form is used only for a real multi-verse span. A zero start verse or
                // the same chapter and verse at both ends falls back to the single chapter/verse form.
                val refText = if (startVerse > 0 && (startVerse != endVerse || startChapter != endChapter)) {
                    // Worked example: a view from 3:16 to 4:2 meets the range condition above
                    // because its chapters differ. The rise row then gets the long form filled
                    // with 3, 4 and 16. A body row gets the compact form instead.
                    if (index == 0) {
                        // The long range form takes start chapter, end chapter and start verse.
                        // The end verse is not passed.
                        stringResource(
                            R.string.x_chapter_x_dash_chapter_x_verse_x,
                            startChapter,
                            endChapter,
                            textStartVerse,
                        )
                    } else {
                        // The third argument is already a formatted string. It holds the end
                        // chapter, the dash symbol and the end verse when the span crosses
                        // chapters, and the end verse alone otherwise.
                        stringResource(
                            R.string.x_colon_x_dash_x_colon_x,
                            startChapter,
                            textStartVerse,
                            if (startChapter != endChapter) {
                                // For 3:16 to 4:2 this formats 4, the long-dash symbol and 2.
                                stringResource(
                                    R.string.x_dash_x_x,
                                    endChapter,
                                    space,
                                    endVerse
                                )
                            } else {
                                // For a same-chapter span such as 3:16 to 3:18, only 18 is passed.
                                endVerse.toString()
                            }
                        )
                    }
                } else {
                    // This branch is also reached when startVerse is 0. In that case the chapter
                    // is formatted with a verse of 0.
                    if (index == 0) {
                        // For a single verse at 3:16, the rise row fills this form with 3 and 16.
                        stringResource(
                            R.string.x_chapter_x_verse_x,
                            startChapter,
                            textStartVerse
                        )
                    } else {
                        // A body row uses the short colon form, filled with 3 and 16 for the same
                        // single verse.
                        stringResource(
                            R.string.x_colon_x,
                            startChapter,
                            textStartVerse
                        )
                    }
                }
                // The book title is prefixed only when the view has no hashtags. Tagged views show
                // the reference alone.
                val displayedTitle = if (hashTags.isNullOrEmpty()) {
                    // The title comes from textModel's bookIdMap entry for this book when one
                    // exists. Otherwise the bookTitle passed in by the caller is used.
                    val book =
                        textModel.bookIdMap[bookId ?: legacyId ?: -1]?.let {
                            // A new ResourceItemTreeView is built around the map entry on each
                            // composition of this block, just to read its book title after
                            // initBookTitle().
                            TextViewModel.ResourceItemTreeView(it).initBookTitle().bookTitle
                        } ?: bookTitle
                    // The book title and the reference text built above are combined through one
                    // string resource.
                    stringResource(
                        R.string.title_x_space_space_body_x,
                        book,
                        refText
                    )
                } else refText
                // The heading takes the altHeading2 content style, with its size and line height
                // set to 18sp and 24sp.
                Text(
                    text = displayedTitle,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Start,
                    style = QuabeVioTheme.typography.content.altHeading2.copy(lineHeight = 24.sp)
                )
            }
            // Verses are drawn for every view, including one with no known chapter that shows no
            // heading. The first verse gets 8dp of top padding to separate it from the heading.
            searchViewInfo.verses.forEachIndexed { verseIndex, verse ->
                val partialTokenCaptureText = rememberSaveable(
                    key = verse.text,
                    inputs = *arrayOf(searchText, typedText),
                    saver = MoshiSaver()
                ) {
                    // Whitespace runs, line breaks included, are collapsed to single spaces so
                    // tokenCapture sees the verse as one spaced line.
                    searchText.tokenCapture(
                        typedText,
                        verse.text.replace("\\s+".toRegex(), " ")
                    )?.takeIf { startToken ->
                        searchText.takeIf {
                            // The captured token is kept unless all four checks hold: searchText
                            // is non-empty, the token is non-empty, the uncollapsed verse text
                            // starts with the token, and searchText contains a space. For example,
                            // searchText "love one" with token "love" on a verse beginning "love
                            // is" gives null. A searchText of "love" with the same verse keeps
                            // "love". The value is saved under the verse text and recomputed
                            // whenever searchText or typedText changes.
                            it.isNotEmpty() &&
                            startToken.isNotEmpty() &&
                        verse.text.startsWith(startToken)
                        }?.let { !it.contains(" ") } ?: true
                    }
                }
                // Tapping a verse opens the book with just that verse selected.
                TextWithHashTagBold(
                    verse.styledText,
                    searchViewInfo.hashTagsSet,
                    partialTokenCaptureText,
                    withEllipsis = true,
                    resourceDetailsForDocId = textModel::findResourceDetailsForDocId,
                    onBookClicked = {
                        onBookClicked(bookId, listOf(verse))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = if (verseIndex == 0) 8.dp else 0.dp),
                    textAlign = TextAlign.Start,
                    fontSize = QuabeVioTheme.fontSizePx18.sp,
                    textStyle = QuabeVioTheme.typography.content.plain,
                    textDecoration = QuabeVioTheme.themeMode.getTextDecoration(),
                    textIndentMultiplier = 0f
                )
            }
        }
    }
}

/**
 * A marker with no parameters. Kotlin's default retention keeps it visible at run time.
 */
annotation class KeepInNativeSaver

/**
 * The string value is the same as the constant's name.
 */
const val SearchViewSearchArgumentsKey = "SearchViewSearchArgumentsKey"

/**
 * searchText defaults to typedText, or to an empty string when typedText is null. An explicit
 * value overrides it.
 */
@Parcelize
data class SearchViewSearchArguments(
    val typedText: String?,
    val searchText: String = typedText ?: ""
) : Parcelable

/**
 * Shows a match counter between an up arrow and a down arrow. The arrows have no click handlers or
 * content descriptions here.
 */
@Composable
fun SearchTextPosIndicator(
    searchText: SearchText,
    modifier: Modifier = Modifier
) {
    // The position is zero-based and is shown plus one. Any negative value swaps the counter for a
    // fixed text.
    val position = searchText.position
    // The total shown comes from searchAdapterItemCount. Visibility is decided by
    // maxSearchMetaCount, which is a separate field.
    val size = searchText.searchAdapterItemCount
    // The arrows and counter appear only when more than one match exists.
    AnimatedVisibility(searchText.maxSearchMetaCount > 1, modifier = modifier) {
        // The 24dp corner radius gives the background its pill shape, and 12dp of end padding
        // keeps it off the edge.
        Row(
            modifier = Modifier
                .padding(end = 12.dp)
                .background(QuabeVioTheme.colors.otSearchHighlight.takeIf {
                    // The highlight pill is drawn in light mode only. Dark mode gets a transparent
                    // background.
                    QuabeVioTheme.themeMode.isNotDarkMode } ?: Color.Transparent, shape = RoundedCornerShape(24.dp))
        ) {
            // The icons have 8dp of top padding and a 16dp size, while the text between them is
            // centered vertically.
            Icon(imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otMainForeground,
                modifier = Modifier.padding(start = 4.dp, end = 4.dp, top = 8.dp).size(16.dp))
            Text(
                text = if (position >= 0) {
                    // A position of 0 with 12 adapter items fills the x_of_y resource with 1 and
                    // 12.
                    stringResource(id = R.string.x_of_y, position + 1, size)
                } else {
                    // Reached for any negative position, such as -1.
                    stringResource(id = R.string.sentence_content)
                },
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                fontSize = 18.sp,
                color = QuabeVioTheme.colors.otMainForeground,
                style = QuabeVioTheme.typography.header.title
            )
            // The down arrow matches the up arrow's padding, size and tint.
            Icon(imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otMainForeground,
                modifier = Modifier.padding(start = 4.dp, end = 4.dp, top = 8.dp).size(16.dp))
        }
    }
}

/**
 * Reads the field by name through reflection so its private value can be used. The lookup yields
 * null when no field has that name.
 */
private val SearchMetaMaxLimitField = TextViewModel::class.java
    .declaredFields
    .firstOrNull { it.name == "SearchMetaMaxLimit" }?.apply {
        // This runs at most once, when the top-level property is initialized, and only if a field
        // with that name was found. The same Field object then serves every read of
        // SearchMetaMaxLimit.
        isAccessible = true
    }

/**
 * getInt(null) reads a static field. When the field is absent the limit is 1200. The getter
 * re-reads on every access.
 */
val SearchMetaMaxLimit get() = SearchMetaMaxLimitField?.getInt(null) ?: 1200

/**
 * If the two colors differ, the translucent selection highlight is used. If they are equal, light
 * mode uses that color as-is, and dark mode uses it at 5% alpha.
 */
@Composable
fun Modifier.alternateBackground(otMainBackground: Color, otAlternateMainBackground: Color) =
    background(
        QuabeVioTheme.themeMode.getTranslucentSelectionHighlightColor(
            integerResource(id = R.integer.selection_color_accent_0_00)
        ).takeUnless { otAlternateMainBackground == otMainBackground }
            ?: otAlternateMainBackground.takeIf { QuabeVioTheme.themeMode.isNotDarkMode }
            ?: otMainBackground.copy(alpha = 0.05f))


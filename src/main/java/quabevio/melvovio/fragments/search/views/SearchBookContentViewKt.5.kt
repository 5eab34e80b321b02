package quabevio.melvovio.fragments.search.views

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import core.otRelatedContent.items.IRCItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.colorsDefault
import unnamed.colorsPressed
import unnamed.colorsSelected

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
            // The item matching searchResultsTitle always goes to the top of the list, with no
            // header offset.
            0 // Top of the list
        } else {
            // Position in the results list, shifted two rows while a section title is shown. For
            // example, raw index 5 becomes 7, then is clamped to the last item. An abbreviation
            // missing from indexMap gives null, and nothing scrolls.
            modelVal.searchContent.indexMap[abbrevToUse]?.let { rawIndex ->
                (rawIndex + headerOffsetSteps).coerceIn(0, listState.layoutInfo.totalItemsCount - 1)
            }
        }
        (if (isMoreBook) MOREItem else modelVal.searchContent.abbrevToSection[abbrevToUse]?.GetTitle()).also {
            // The title is written even when the lookup fails, so an unknown abbreviation clears
            // it to null.
            searchResultsTitle1.value = it
        }
        targetListIndex?.let { targetListIndex1 ->
            coroutineScope.launch {
                // scrollToItem suspends, so it runs in the supplied scope. It jumps without
                // animating.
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
private fun SuggestionItem(
    item: IRCItem,
    hasDivider: Boolean,
    onClick: () -> Unit,
) {
    // Track press state for visual feedback
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Animate the background color based on press state
    val bgColor =
        if (isPressed) {
            QuabeVioTheme.colorsPressed()
        } else {
            // A null LocalBackgroundColor falls back to the theme's library background.
            LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
        }
    // Color changes are animated rather than applied at once.
    val backgroundColor by animateColorAsState(
        bgColor,
        label = "bg_touch_indication",
    )

    // Animate the title and subtitle color based on press state
    val titleFgColor = if (isPressed) QuabeVioTheme.colorsSelected() else QuabeVioTheme.colorsDefault()

    val titleColor by animateColorAsState(
        titleFgColor,
        label = "fgcolor animation",
    )

    val subFgColor = if (isPressed) QuabeVioTheme.colorsSelected() else QuabeVioTheme.colors.otTertiaryForeground

    val subTitleColor by animateColorAsState(
        subFgColor,
        label = "fgcolor tert animation",
    )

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
        // There are 8dp of padding above the title and below the subtitle, with 3dp between them.
        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = item.GetTitle(),
            color = titleColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = item.GetSubtitle(),
            color = subTitleColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        Spacer(modifier = Modifier.height(8.dp))
        if (hasDivider) {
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
private fun Suggestions(
    data: List<IRCItem>,
    onClickItem: (position: Int, item: IRCItem) -> Unit,
) {
    // The item lambda is rebuilt only when data or onClickItem changes. A new onClickItem instance
    // on each recomposition rebuilds it every time.
    val listContent = remember<LazyListScope.() -> Unit>(data, onClickItem) {
        {
            // Every row but the last gets a divider. With three items, positions 0 and 1 draw one.
            itemsIndexed(data) { position, item ->
                SuggestionItem(
                    item = item,
                    hasDivider = (position < data.size - 1),
                    onClick = { onClickItem(position, item) },
                )
            }
        }
    }

    // Only the left edge is inset, so dividers run to the right edge.
    LazyColumn(
        modifier = Modifier.absolutePadding(left = 16.dp),
        content = listContent,
    )
}

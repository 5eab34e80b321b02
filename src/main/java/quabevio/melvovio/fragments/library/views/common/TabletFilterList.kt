/*
 * Builds the tablet filter column, where each row shows a filter with its count and the current
 * filter is found by matching object id and filter type, not by equality. The selected index is
 * recalculated only when the current filter or the list of filters changes. Each row is drawn by
 * TabletFilterListItemContent, which gets the counts map, the editing flag and the change action.
 * TabletFilterListItem is the plain row: a full-width clickable strip with the title on the left
 * and the count on the right.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The filter column beside the library content on tablets: one row per available filter with its
 * item count, the current filter highlighted. Taps change the filter unless favorites are being
 * edited.
 */
@Composable
fun TabletFilterList(
    currentFilter: LibraryFilter,
    availableFilters: List<LibraryFilter>,
    filterListCount: Map<Long, Int>,
    onFilterChangeAction: (LibraryFilter) -> Unit,
    isEditingFavorites: Boolean
) {
    // Remembered with the current filter and the filter list as keys, so a new filter or a new
    // list gives a fresh index and other recompositions reuse it.
    val selectedIndex = remember(currentFilter, availableFilters) {
        // Gives -1 when no available filter has both the current filter's object id and its type,
        // for example after that filter was dropped from the list.
        mutableIntStateOf(availableFilters.indexOfFirst { it.objectId == currentFilter.objectId && it.filterType == currentFilter.filterType })
    }
    // A fixed 250 dp width keeps the column the same size whatever the filter titles are; it fills
    // the height and has its own background behind the rows.
    LazyColumn(modifier = Modifier.width(250.dp).fillMaxHeight().background(QuabeVioTheme.colors.otWhiteOrBlack)) {
        // The key built from each row joins type, object id and position, e.g. a filter of one
        // type with id 7 at row 2 gives "<type>:7:2"; the position keeps keys distinct when two
        // filters share type and id, as LazyColumn keys must be unique.
        items(
            count = availableFilters.size,
            key = TabletFilterListKey({ index, filter -> "${filter.filterType}:${filter.objectId}:$index" }, availableFilters),
            contentType = TabletFilterListContentType(availableFilters)
        ) { index ->
            TabletFilterListItemContent(
                availableFilters,
                selectedIndex,
                filterListCount,
                isEditingFavorites,
                onFilterChangeAction,
                availableFilters
            )(this, index)
        }
    }
}

/**
 * One row of the tablet filter list: the filter title on the left, its count on the right.
 */
@Composable
fun TabletFilterListItem(
    title: String,
    count: String,
    backgroundColor: Color,
    titleColor: Color,
    onClick: () -> Unit
) {
    // The background comes before clickable so the highlight covers the whole strip, and the
    // padding comes after it so a tap on the padding also counts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) measures the count first, so the count always keeps its full width and a long
        // title is cut with an ellipsis.
        Text(
            text = title,
            color = titleColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        Text(text = count, color = titleColor, maxLines = 1)
    }
}

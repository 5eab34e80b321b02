/*
 * Draws one row of the tablet filter list: the filter title, its count and an optional divider
 * below it. The colors depend on whether the row's index equals selectedIndex. Tapping the row
 * calls onFilterChange unless favorites are being edited. Rows read selectedIndex.value while
 * composing, so a change to it makes Compose recompose them.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

class TabletFilterListItemContent(
    private val items: List<LibraryFilter>,
    private val selectedIndex: MutableState<Int>,
    private val filterListCount: Map<out Any?, Int>,
    private val isEditingFavorites: Boolean,
    private val onFilterChange: (LibraryFilter) -> Unit,
    private val filterList: List<LibraryFilter>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // The index must be valid for items, otherwise this lookup throws
        // IndexOutOfBoundsException.
        val filter = items[index]
        val isBoxSelected = index == selectedIndex.value
        val backgroundColor =
            if (isBoxSelected) {
                QuabeVioTheme.colors.selectedBackgroundColor
            } else {
                QuabeVioTheme.colors.otWhiteOrBlack
            }
        val titleThemeColor =
            if (isBoxSelected) {
                QuabeVioTheme.colors.otWhiteOrBlack
            } else {
                QuabeVioTheme.colors.secondaryBackgroundTextColor
            }
        // The all-books filter shows the localized "all" string in place of its own title. Counts
        // are looked up by objectId, and a filter with no entry in filterListCount shows empty
        // count text.
        TabletFilterListItem(
            if (filter.filterType == LibraryFilterType.FilterTypeAllBooks) stringResource(R.string.all) else filter.title,
            filterListCount[filter.objectId]?.toString().orEmpty(),
            backgroundColor,
            titleThemeColor,
            {
                if (!isEditingFavorites) onFilterChange(filter)
            },
        )
        // A divider follows every row except the last one in filterList. It is transparent below
        // the selected row and below the row just above it. For example, with selectedIndex 3,
        // rows 2 and 3 get transparent dividers, so no line touches the highlighted row. The
        // divider is painted on the row's background color so that its 16dp start inset matches
        // the row.
        if (index != filterList.lastIndex) {
            Divider(
                modifier =
                    Modifier
                        .background(color = backgroundColor)
                        .padding(start = 16.dp)
                        .fillMaxWidth(),
                color =
                    if (isBoxSelected || selectedIndex.value - 1 == index) {
                        MelvoVioCustomColors.OT_TRANSPARENT
                    } else {
                        QuabeVioTheme.colors.otDrawerDivider
                    },
            )
        }
    }
}

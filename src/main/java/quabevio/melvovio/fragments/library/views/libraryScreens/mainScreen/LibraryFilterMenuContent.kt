/*
 * Builds the rows of a filter dropdown, one DropdownMenuItem per entry of filterList in list
 * order. The current filter is marked with the accent background and a contrasting text colour. A
 * row matches the current filter by title, not by object or objectId, so two filters sharing a
 * title would both look selected. A right-aligned item count appears only when filterListCount has
 * the filter's objectId. Clicking a row collapses the menu first and then reports the chosen
 * filter through onFilterChange.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryFilterType
import quabevio.melvovio.themes.QuabeVioTheme

class LibraryFilterMenuContent(
    private val filterList: List<LibraryFilter>, // List of filters the user should be able to select from
    private val curFilter: LibraryFilter, // Currently selected filter
    private val setFilterExpanded: (Boolean) -> Unit, // Collapses the dropdown (setting it to `false`)
    private val onFilterChange: (LibraryFilter) -> Unit, // Called when the user selects a new filter
    private val filterListCount: Map<Long, Int>, // Number of items associated with each filter (by object ID)
) {
    /**
     * Meant to be called inside a dropdown's ColumnScope, where the DropdownMenuItem rows stack
     * vertically in the order of filterList.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(filterList) {
            forEach { filter ->
                val bgColor = if (curFilter.title == filter.title) {
                    // The highlight is decided by title equality alone. If curFilter's title
                    // matches no entry in filterList, no row is highlighted.
                    QuabeVioTheme.colors.otAccentColor
                } else Color.Transparent

                DropdownMenuItem(
                    text = {
                        // Display the name of the filter
                        Text(
                            text = when (filter.filterType) {
                                // The all-books filter shows a localized label instead of its
                                // stored title. Every other filter type shows its title as it is.
                                LibraryFilterType.FilterTypeAllBooks -> stringResource(R.string.all)
                                else -> filter.title
                            },
                            color = when (curFilter.title == filter.title) {
                                // The selected row gets text that contrasts with the accent
                                // background. Other rows use the normal text colour over a
                                // transparent background.
                                true -> QuabeVioTheme.colors.otWhiteOrBlack
                                false -> QuabeVioTheme.colors.otBlackOrWhiteDE
                            },
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        )

                        // If the filter count list has the objectId, then display a "spacer", and then display the count
                        if (filterListCount.containsKey(filter.objectId)) {
                            // Minimum gap between the title and the count
                            Spacer(modifier = Modifier.defaultMinSize(minWidth = 20.dp))

                            // Display count of items in the filter
                            Text(
                                text = "${filterListCount[filter.objectId]}",
                                modifier = Modifier.fillMaxWidth(),
                                color = when (curFilter.title == filter.title) {
                                    // The count text uses the same selected-row colour as the
                                    // title, but unselected counts are drawn in gray so the title
                                    // stands out.
                                    true -> QuabeVioTheme.colors.otWhiteOrBlack
                                    false -> QuabeVioTheme.colors.otGrayOrWhite
                                },
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                textAlign = TextAlign.Right,
                            )
                        }
                    },
                    onClick = {
                        dismissAndSelectFilter(setFilterExpanded, onFilterChange, filter)
                    },
                    modifier = Modifier
                        .background(bgColor)
                )
            }
        }
    }

    companion object {
        /**
         * Closes the menu before handing over the selection, so the collapse is already requested
         * by the time onFilterChange runs.
         */
        private fun dismissAndSelectFilter(
            setFilterExpanded: (Boolean) -> Unit,
            onFilterChange: (LibraryFilter) -> Unit,
            filter: LibraryFilter,
        ) {
            setFilterExpanded(false)
            onFilterChange(filter)
        }
    }
}

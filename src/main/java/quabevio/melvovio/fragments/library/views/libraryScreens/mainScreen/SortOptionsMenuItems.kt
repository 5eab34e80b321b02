/*
 * Adds one dropdown item per sort option to a column-scoped menu and highlights the option whose
 * label equals curSort. Choosing an item first closes the menu, then passes that option's Int key
 * to onSortChange.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun ColumnScope.SortOptionsMenuItems(
    sortList: List<Pair<Int, String>>,
    curSort: String,
    setSortExpanded: (Boolean) -> Unit,
    onSortChange: (Int) -> Unit,
) {

    for (pair in sortList) {

        // The match uses the String label, not the Int key, so if two pairs share a label, both
        // are highlighted.
        val backgroundColor = if (curSort == pair.second) QuabeVioTheme.colors.otAccentColor else Color.Transparent

        DropdownMenuItem(
            text = {
                SortOptionLabel(pair, curSort)()
            },
            onClick = {
                setSortExpanded(false)
                onSortChange.invoke(pair.first)
            },
            modifier = Modifier.background(backgroundColor)
        )
    }
}

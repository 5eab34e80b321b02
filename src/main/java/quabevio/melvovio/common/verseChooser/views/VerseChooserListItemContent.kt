/*
 * Renders the row at a given index of items as a VersifiedListItem indented by cellPadding,
 * followed by a divider inset 15 dp at the start and 5 dp at the end. A click sends that row's
 * item to onNodeClick.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.LocatedTitledItem

class VerseChooserListItemContent(
    private val items: List<LocatedTitledItem>,
    private val hasPageNumbers: Boolean,
    private val getPageNumbers: (LocatedTitledItem) -> String?,
    private val cellPadding: Dp,
    private val onNodeClick: (LocatedTitledItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // getPageNumbers is called only when hasPageNumbers is true. Otherwise, or when it returns
        // null, the row gets a null pageNumber.
        VersifiedListItem(
            onClick = { onNodeClick(item) },
            hasVerses = item.hasContent(),
            title = item.GetTitle(),
            modifier = Modifier.padding(start = cellPadding),
            pageNumber = if (hasPageNumbers) getPageNumbers(item) else null
        )
        Divider(
            modifier = Modifier.padding(start = 15.dp, end = 5.dp),
            color = QuabeVioTheme.colors.otBlackOrWhite42
        )
    }
}

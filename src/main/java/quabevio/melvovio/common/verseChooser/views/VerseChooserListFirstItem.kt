/*
 * Renders the head row of a lazy list from the first element of nodeList: a VersifiedListItem
 * indented by cellPadding, then a divider inset 5 dp on both sides. A click sends that same first
 * element to onNodeClick through the companion helper.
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

internal class VerseChooserListFirstItem(
    private val nodeList: List<LocatedTitledItem>,
    private val cellPadding: Dp,
    private val onNodeClick: (LocatedTitledItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Needs a non-empty nodeList, because index 0 is read for hasVerses and title on each
        // composition and again on each click. An empty list throws.
        VersifiedListItem(
            onClick = { onFirstNodeClick(nodeList, onNodeClick) },
            hasVerses = nodeList[0].hasContent(),
            title = nodeList[0].GetTitle(),
            modifier = Modifier.padding(start = cellPadding)
        )
        Divider(
            modifier = Modifier.padding(start = 5.dp, end = 5.dp),
            color = QuabeVioTheme.colors.otBlackOrWhite42
        )
    }

    companion object {
        private fun onFirstNodeClick(
            nodeList: List<LocatedTitledItem>,
            onNodeClick: (LocatedTitledItem) -> Unit
        ) {
            onNodeClick(nodeList[0])
        }
    }
}

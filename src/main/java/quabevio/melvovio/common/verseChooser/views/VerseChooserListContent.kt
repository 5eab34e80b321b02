/*
 * Renders one level of the verse chooser's node list, either as an adaptive grid of buttons or as
 * a vertical list of rows. The class holds the nodes, level, display flags and click callbacks,
 * and its Content extension picks the layout from isGrid. In grid mode the node matching
 * activeLocation at the current level is highlighted; in list mode a dictionary's book level shows
 * its first node as a header.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.coreExtensions.sectionColor
import quabevio.melvovio.common.coreExtensions.shortName
import quabevio.melvovio.common.coreExtensions.verseLocation
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.ThemeColorTokens
import unnamed.LocatedTitledItem
import unnamed.StringSource

class VerseChooserListContent(
    val isGrid:Boolean,
    val verseChooserLevel: VerseChooserLevel,
    val isGridCompact:Boolean,
    val nodeList:List<LocatedTitledItem>,
    val onNodeClick: (LocatedTitledItem) -> Unit,
    val onForceNavigate: (LocatedTitledItem) -> Unit,
    val isShaded:Boolean,
    val isDictionary:Boolean,
    val hasPageNumbers:Boolean,
    val getPageNumbers:(LocatedTitledItem)->String,
    val activeLocation:CurrentNavigationNodes?,
) {


    private companion object {
        /**
         * Vertical padding in dp that is applied to list rows and to the dictionary header.
         */
        private const val NON_GRID_VERTICAL_PADDING = 15
    }
    @Composable
    fun AnimatedVisibilityScope.Content() {
        if (isGrid) {
            // Location of the active node at the current level, used to highlight the matching cell
            val selectedNodeOtLocation = remember(verseChooserLevel, activeLocation) {
                // Any level other than Book, Chapter or Verse yields null, so no grid cell is
                // highlighted.
                when (verseChooserLevel) {
                    VerseChooserLevel.Book -> activeLocation?.bookNode?.verseLocation
                    VerseChooserLevel.Chapter -> activeLocation?.chapterNode?.verseLocation
                    VerseChooserLevel.Verse -> activeLocation?.verseNode?.verseLocation
                    else -> null
                }
            }
            // Cell width scales with the user's font scale, for example a fontScale of 1.5 gives
            // 60.dp when compact and 72.dp otherwise; Adaptive then fits as many columns of at
            // least that width as the row allows.
            val mGridItemWidth = if (isGridCompact) (LocalDensity.current.fontScale * 40).dp else (LocalDensity.current.fontScale * 48).dp
            LazyVerticalGrid(
                columns = GridCells.Adaptive(mGridItemWidth),
                modifier = Modifier.heightIn(0.dp, 5000.dp).wrapContentHeight(),
            ) {
                // Item keys come from each node's hashCode, so a cell's identity follows node
                // equality across list changes.
                items(nodeList, key = { node -> node.hashCode() }) { item ->
                    val shortName = when (verseChooserLevel) {
                        // At these levels a StringSource node's short description is used as the
                        // label; every other node falls back to shortName.
                        VerseChooserLevel.Book, VerseChooserLevel.Chapter, VerseChooserLevel.Verse ->
                            (item as? StringSource)?.describe(true) ?: item.shortName
                        else -> item.shortName
                    }
                    val longName = (item as? StringSource)?.describe(false) ?: item.shortName
                    // Remembering the wrapped lambdas per callback and item keeps the button's
                    // parameters stable across recompositions.
                    val onClick = remember(onNodeClick, item) { {  onNodeClick(item) } }
                    // Inside the remember call, onForceNavigate still refers to the class
                    // property, because the local of the same name is not yet declared.
                    val onForceNavigate = remember(onForceNavigate, item) { {  onForceNavigate(item) } }
                    val isSelected = if (selectedNodeOtLocation != null) {
                        val selectedVerseLocation = item.verseLocation
                        // A cell is selected only when it has a location and compareLocation
                        // reports it equal to the active one.
                        selectedVerseLocation != null && selectedVerseLocation.compareLocation(selectedNodeOtLocation) == 0
                    } else false

                    VersifiedGridButton(onClick = onClick, onForceNavigate=onForceNavigate, description = longName, isSelected = isSelected, label = shortName,
                        colors = if (isShaded) item.sectionColor else ThemeColorTokens.themeSectionColor(QuabeVioTheme), mItemWidth = mGridItemWidth)
                }
            }

        }else{

            val verticalPadding = NON_GRID_VERTICAL_PADDING.dp
            // In a dictionary's book level the first node is shown as a separate header
            val dictionaryActive = isDictionary && verseChooserLevel == VerseChooserLevel.Book
            LazyColumn {
                if (dictionaryActive) {
                    item { VerseChooserDictionarySpacer() }
                    // This branch reads nodeList[0], so it needs a non-empty list.
                    item(key = nodeList[0].hashCode()) {
                        VerseChooserListHeader(nodeList,verticalPadding, onNodeClick)
                    }
                    item { VerseChooserDictionarySpacer() }
                }
                // The first node is dropped here because it is already shown as the header.
                val mNodeList = if (dictionaryActive) nodeList.drop(1) else nodeList
                items(mNodeList, key = { node -> node.hashCode() }) { node -> columnItem(node,hasPageNumbers, getPageNumbers, verticalPadding, onNodeClick) }
            }
        }
    }

}

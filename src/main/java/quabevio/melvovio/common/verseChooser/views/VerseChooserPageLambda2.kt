/*
 * Builds the scaffold body of the verse chooser page as a composable lambda that takes the
 * scaffold's padding. At book level of a Bible it first shows a header for the current reading.
 * Then, if there are items, it shows the chooser list. The list's callbacks take only a node; this
 * class adapts them to the page's two-argument callbacks by adding the page view model's current
 * level. Display flags come from State objects read through .value, so changes to them trigger
 * recomposition.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import unnamed.LocatedTitledItem

internal class VerseChooserPageLambda2 (
    private val verseChooserPageViewModel: IVerseChooserPageViewModel,
    private val isBible: Boolean,
    private val viewState: IVerseChooserViewModel.VerseChooserState,
    private val onNodeSelected: (node: LocatedTitledItem, level: VerseChooserLevel) -> Unit,
    private val isDictionary: Boolean,
    private val hasPageNumbers: Boolean,
    private val activeLocation: CurrentNavigationNodes?,
    private val verseChooserViewModel: IVerseChooserViewModel,
    private val onForceNavigate: (node: LocatedTitledItem, level: VerseChooserLevel) -> Unit,
    private val viewData: State<List<LocatedTitledItem>>,
    private val isGrid: State<Boolean>,
    private val isGridCompact: State<Boolean>,
    private val isShaded: State<Boolean>,
    private val isCanonicalList: State<Boolean>,
) : @Composable ((PaddingValues) -> Unit) {

    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        // Applying the scaffold padding keeps the content clear of the scaffold's bars while still
        // filling the remaining space.
        val defaultColumnModifier = Modifier
            .fillMaxSize()
            .padding(scaffoldPadding)
        Column(
            modifier = defaultColumnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (verseChooserPageViewModel.verseChooserLevel == VerseChooserLevel.Book &&
                isBible
            ) {
                // When there is no current reference, all three nodes passed here are null.
                // Choosing a book from the header goes straight to the page's two-argument
                // callback.
                CurrentReadingChooserHeader(
                    bookNode = viewState.currentReference?.bookNode,
                    chapterNode = viewState.currentReference?.chapterNode,
                    verseNode = viewState.currentReference?.verseNode,
                    onBookSelected = onNodeSelected
                )
            }
            // With an empty item list, nothing is drawn apart from the optional header above.
            if (viewData.value.any()) {
                // The parent name falls back to an empty string when there is no root node.
                val title = verseChooserPageViewModel.rootNode?.GetTitle() ?: ""
                MultiChooserList(
                    isGrid = isGrid.value,
                    isGridCompact = isGridCompact.value,
                    isDictionary = isDictionary,
                    isShaded = isShaded.value,
                    isCanonicalList = isCanonicalList.value,
                    isBible = isBible,
                    hasPageNumbers = hasPageNumbers,
                    currentLevel = verseChooserPageViewModel.verseChooserLevel,
                    items = viewData.value,
                    activeLocation = activeLocation,
                    parentName = title,
                    getPageRange = remember(
                        verseChooserViewModel
                    ) {
                        { node ->
                            verseChooserViewModel.getPageRange(node = node)
                        }
                    },
                    onNodeSelected = remember(
                        onNodeSelected,
                        verseChooserPageViewModel
                    ) {
                        { node ->
                            onNodeSelected(node, verseChooserPageViewModel.verseChooserLevel)
                        }
                    },
                    onForceNavigate = remember(
                        onForceNavigate,
                        verseChooserPageViewModel
                    ) {
                        { node ->
                            onForceNavigate(node, verseChooserPageViewModel.verseChooserLevel)
                        }
                    }
                )
            }
        }
    }
}

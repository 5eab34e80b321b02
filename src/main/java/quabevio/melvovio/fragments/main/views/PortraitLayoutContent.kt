/*
 * Lays out the portrait main screen inside a BoxWithConstraints as two layers: a reader window at
 * the top, built from a Scaffold with toolbar, reader content and a study bar, and a split window
 * at the bottom. The class stores the state, view models and callbacks passed in by its caller and
 * is called as a composable with the surrounding constraints scope. The shared height state gives
 * the split window's size, and the reader gets the rest of the space. When the split window
 * reports a drag start, the currentlyDragging flag freezes the reader's height until the flag
 * changes again. Dimming surfaces cover either part when the height crosses the given thresholds.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel
import quabevio.melvovio.fragments.split.views.SplitWindow
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Holds everything the layout needs so that the composable entry point takes only the constraints
 * scope; height and currentlyDragging are mutable states shared with the caller, so changes made
 * here are visible outside.
 */
internal class PortraitLayoutContent
    (
    private val height: MutableState<Dp>,
    private val currentlyDragging: MutableState<Boolean>,
    private val toolbarViewState: IMainToolbarViewModel.MainToolbarViewState,
    private val splitWindowData: SplitWindowDataModel,
    private val bgColor: Color,
    private val maxHeightThreshold: Dp,
    private val mainToolbarViewModel: IMainToolbarViewModel,
    private val splitWindowViewModel: SplitWindowViewModel,
    private val mainReaderViewModel: BibleWebViewViewModel,
    private val heightAnimation: State<Dp>,
    private val rgNavController: Nav3Controller,
    private val currentRGSplitViewModel: ViewModel?,
    private val setCurrentRGSplitViewModel: (ViewModel?) -> Unit,
    private val parallelNavController: Nav3Controller,
    private val currentParallelViewModel: ViewModel?,
    private val setCurrentParallelViewModel: (ViewModel?) -> Unit,
    private val libraryViewModel: LibrarySplitViewModel,
    private val notesNavController: Nav3Controller,
    private val currentNotesViewModel: ViewModel?,
    private val setCurrentNotesViewModel: (ViewModel?) -> Unit,
    private val lookupNavController: Nav3Controller,
    private val currentLookupSplitViewModel: ViewModel?,
    private val setCurrentLookupSplitViewModel: (ViewModel?) -> Unit,
    private val splitStateModel: SplitWindowStateModel,
    private val onHeightDragged: (Dp) -> Unit,
    private val onHeightDragStopped: (Float) -> Unit,
    private val onPortraitDraggerDoubleClicked: () -> Unit,
    private val minHeight: Dp
) {

    @Composable
    operator fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        // The reader gets whatever the split window leaves; for example, a maxHeight of 800dp with
        // a split height of 300dp gives 500dp.
        val mainHeight = boxWithConstraintsScope.maxHeight - height.value
        // captured again each time dragging starts or stops
        val uiData =
            remember(currentlyDragging.value) { mutableStateOf(mainHeight) }
        // The lock flag is collected once here and passed to both the reader content and the split
        // window so that they see the same value.
        val lockedCollection = toolbarViewState.locked

        val locked by lockedCollection.collectAsStateWithLifecycle()

        // layout the main window above the split window when open && not dragging
        val boxModifier = if (splitWindowData.isOpen && !currentlyDragging.value) {
            // with(boxWithConstraintsScope) brings the BoxScope align modifier into reach, because
            // this code does not run with a BoxScope receiver.
            with(boxWithConstraintsScope) {
                Modifier
                    .height(mainHeight)
                    .align(Alignment.TopStart)
            }
        }
        // keep the main window at its height from when dragging started when open && dragging
        else if (splitWindowData.isOpen && currentlyDragging.value) {
            // uiData holds mainHeight from the recomposition in which the dragging key last
            // changed; for example, if a drag starts at 500dp, the reader stays 500dp while
            // height.value moves with the finger.
            with(boxWithConstraintsScope) {
                Modifier
                    .height(uiData.value)
                    .align(Alignment.TopStart)
            }
        }
        // layout the main window at full size when closed
        else {
            with(boxWithConstraintsScope) {
                Modifier
                    .fillMaxSize()
                    .align(Alignment.TopStart)
            }
        }

        // The reader layer is declared first, so the split window layer below is drawn over it
        // wherever the two overlap.
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Each part is built as a callable object on every recomposition and invoked in the
            // Scaffold slots; the study bar gets this BoxScope so it can position itself within
            // the reader box.
            val topBar = PortraitToolbarContent(mainToolbarViewModel, bgColor)
            val bottomBar =
                PortraitOpenStudyContent(
                    splitWindowData,
                    toolbarViewState,
                    splitWindowViewModel,
                    bgColor,
                    this
                )
            val quabeVioTopContent =
                MainViewPortraitLayoutContent(
                    mainReaderViewModel,
                    locked,
                    splitWindowData,
                    bgColor
                )
            Scaffold(
                topBar = { topBar() },
                bottomBar = { bottomBar() },
                containerColor = bgColor,
                content = { innerPadding -> quabeVioTopContent(innerPadding) }
            )

            // Dims the whole reader area once the split window is taller than maxHeightThreshold;
            // for example, with a 600dp threshold, a height of 650dp shows the overlay and 550dp
            // does not.
            if (height.value > maxHeightThreshold) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    color = QuabeVioTheme.colors.otDimBackground,
                    content = {}
                )
            }
        }

        // Anchored to the bottom edge so the split window grows upward from it, while imePadding
        // lifts it above an open keyboard.
        Box(
            modifier = with(boxWithConstraintsScope) {
                Modifier
                    .imePadding() // resize for keyboard
                    .align(Alignment.BottomStart)
            },
            contentAlignment = Alignment.TopStart
        ) {
            // remember keeps the same lambda instance across recompositions; setting the flag
            // changes the key of uiData, which captures the reader height at the moment the drag
            // begins.
            val setIsDragging: () -> Unit = remember { { currentlyDragging.value = true } }

            // The split window is drawn at the animated height, while the raw drag callbacks
            // report changes back through onHeightDragged and onHeightDragStopped.
            SplitWindow(
                rgNav3Controller = rgNavController,
                rgGuideSplitViewModel = currentRGSplitViewModel,
                setCurrentRGSplitViewModel = setCurrentRGSplitViewModel,
                parNav3Controller = parallelNavController,
                parallelBibleSplitViewModel = currentParallelViewModel,
                setCurrentParallelViewModel = setCurrentParallelViewModel,
                libraryViewModel = libraryViewModel,
                notesNav3Controller = notesNavController,
                notesSplitViewModel = currentNotesViewModel,
                setCurrentNotesViewModel = setCurrentNotesViewModel,
                lookupNav3Controller = lookupNavController,
                lookupSplitViewModel = currentLookupSplitViewModel,
                setCurrentLookupSplitViewModel = setCurrentLookupSplitViewModel,
                showLookupSplitContentFab = splitWindowData.showLookupSplitContent(),
                splitStateModel = splitStateModel,
                splitWindowData = splitWindowData,
                showNotesSplitContentFab = splitWindowData.showNotesSplitContent(),
                onDragStarted = setIsDragging,
                onSplitWindowDragged = onHeightDragged,
                onDoubleClickSplitDragHandle = onPortraitDraggerDoubleClicked,
                height = heightAnimation.value,
                currentlyDragging = currentlyDragging.value,
                isToolbarLocked = locked,
                onHeightDragStopped = onHeightDragStopped
            )

            // Dims the split window when its height is below minHeight, and matches the overlay to
            // the animated height so that it follows the window as it animates.
            if (height.value < minHeight) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(this@PortraitLayoutContent.heightAnimation.value)
                        .align(Alignment.BottomStart),
                    color = QuabeVioTheme.colors.otDimBackground,
                    content = {}
                )
            }
        }
    }
}

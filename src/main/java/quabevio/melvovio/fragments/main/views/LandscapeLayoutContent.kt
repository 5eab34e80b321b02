/*
 * Lays out the landscape main screen: a left column holding the toolbar, the reader and the
 * open-study bottom bar, with the split window pinned to the right edge. The class is itself a
 * composable function of BoxWithConstraintsScope, so a caller builds it with state, view models
 * and callbacks, then invokes it inside a BoxWithConstraints. The split window's width lives in
 * the shared `width` state, and the left column gets maxWidth minus that width. A drag on the
 * split window sets `currentlyDragging` through startDragging and reports deltas and the end
 * through the caller's onWidthDragged and onWidthDragStopped.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.dp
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
 * Holds no state of its own: every changing value is read from the MutableState and State
 * parameters at composition time, so recomposition follows the caller's state.
 */
internal class LandscapeLayoutContent(
    private val width: MutableState<Dp>,
    private val currentlyDragging: MutableState<Boolean>,
    private val toolbarViewState: IMainToolbarViewModel.MainToolbarViewState,
    private val splitWindowData: SplitWindowDataModel,
    private val bgColor: Color,
    private val maxWidthThreshold: Float,
    private val mainToolbarViewModel: IMainToolbarViewModel,
    private val splitWindowViewModel: SplitWindowViewModel,
    private val mainReaderViewModel: BibleWebViewViewModel,
    private val widthAnimation: State<Dp>,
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
    private val onWidthDragged: (Dp) -> Unit,
    private val onWidthDragStopped: (Float) -> Unit,
    private val onLandscapeDraggerDoubleClicked: () -> Unit,
    private val minWidth: Float,
) : @Composable (BoxWithConstraintsScope) -> Unit {
    companion object {
        /**
         * Sets the drag flag to true; nothing in this class sets it back to false.
         */
        fun startDragging(state: MutableState<Boolean>) {
            state.value = true
        }
    }

    @Composable
    override fun invoke(thisBWC: BoxWithConstraintsScope) {
        // Width left for the main content beside the split window
        val availableWidth = thisBWC.maxWidth - width.value
        // Keyed on the drag flag, so it is recomputed only when dragging starts or stops, and it
        // keeps that snapshot of availableWidth for the whole drag. Example: maxWidth 900dp and
        // width 300dp when the drag begins give 600dp, and the left column stays 600dp even as
        // width grows to 400dp, until the flag changes again.
        val newWidth =
            remember(
                currentlyDragging.value
            ) {
                mutableStateOf(availableWidth)
            }
        // Drives both the reader's top padding and the isToolbarLocked flag handed to SplitWindow.
        val locked by toolbarViewState.locked.collectAsStateWithLifecycle()

        Box(
            modifier = when {
                // Open and dragging uses the frozen newWidth, and open and idle follows
                // availableWidth on every recomposition. When the split window is closed, the left
                // column fills the whole box and width is ignored.
                splitWindowData.isOpen() && currentlyDragging.value -> {
                    with(thisBWC) { Modifier.width(newWidth.value).align(Alignment.TopStart) }
                }

                splitWindowData.isOpen() && !currentlyDragging.value -> {
                    with(thisBWC) { Modifier.width(availableWidth).align(Alignment.TopStart) }
                }

                else -> {
                    with(thisBWC) { Modifier.fillMaxSize().align(Alignment.TopStart) }
                }
            }
        ) {
            // Inside the bottomBar lambda, `this` is the enclosing Box's BoxScope, so the
            // open-study button aligns to the bottom-left of the left column.
            Scaffold(
                topBar = {
                    MainToolbar(mainToolbarViewModel, bgColor)
                },
                bottomBar = {
                    PortraitOpenStudyContent(
                        splitWindowData,
                        toolbarViewState,
                        splitWindowViewModel,
                        bgColor,
                        this
                    )()
                },
                containerColor = bgColor
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(bgColor)
                ) {
                    BibleWebView(
                        mainReaderViewModel,
                        modifier = Modifier.fillMaxWidth().let {
                            // When the toolbar is locked, the reader is pushed down by
                            // getToolbarOffset(); otherwise it starts at the Scaffold's inner
                            // padding.
                            if (!locked) {
                                it
                            } else {
                                it
                                    .padding(top = getToolbarOffset())
                            }
                        }
                    )
                }
            }

            // Drawn after the Scaffold in the same Box, so this empty dim Surface covers the whole
            // left column whenever the split window is wider than maxWidthThreshold. At exactly
            // the threshold nothing is drawn.
            if (width.value > maxWidthThreshold.dp) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    color = QuabeVioTheme.colors.otDimBackground
                ) {
                }
            }
        }

        // Placed at the top-right of the constraints box with imePadding, so the split window's
        // content is pushed clear of the on-screen keyboard.
        Box(
            modifier = with(thisBWC) { Modifier.imePadding().align(Alignment.TopEnd) }
        ) {
            // The reading-guide and parallel widths both take the animated value, while the left
            // column is sized from the raw `width` state instead.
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
                onDragStarted = remember {
                    {
                        // The enclosing remember has no keys, so SplitWindow receives the same
                        // lambda on every recomposition.
                        startDragging(currentlyDragging)
                    }
                },
                rgGuideSplitWindowWidth = widthAnimation.value,
                parallelSplitWindowWidth = widthAnimation.value,
                onSplitDragDpChanged = onWidthDragged,
                onWidthDragStopped = onWidthDragStopped,
                onDoubleClickSplitDragHandle = onLandscapeDraggerDoubleClicked,
                currentlyDragging = currentlyDragging.value,
                isToolbarLocked = locked,
            )

            // Below minWidth, an empty dim Surface of the animated width is drawn over the split
            // window from the right edge. It comes after SplitWindow, so it lies on top.
            if (width.value < minWidth.dp) {
                Surface(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(widthAnimation.value)
                        .align(Alignment.TopEnd),
                    color = QuabeVioTheme.colors.otDimBackground
                ) {
                }
            }
        }

    }
}

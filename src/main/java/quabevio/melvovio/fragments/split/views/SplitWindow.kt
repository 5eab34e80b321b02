/*
 * Draws the main view's split window inside a Box and wires up its back handling, sizing and
 * landscape resize handle. Each composition stores a fresh back lambda in MainViewBackHandler, so
 * the lambda always reads the current tab and that tab's Nav3Controller; on a Bible web view it
 * tries the page history before popping the nav stack. Visibility follows
 * splitWindowData.isOpen(), with animations chosen by orientation, and while attached the window's
 * bounds are written back to MainViewBackHandler. The tab content is passed to
 * SplitWindowAnimatedContent; the caller keeps the widths and height, and this code only reports
 * drags and clicks back through its callbacks.
 */
package quabevio.melvovio.fragments.split.views

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel

import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Composable for the split window on the Main View
 */
@SuppressLint("RestrictedApi")
@Composable
fun BoxScope.SplitWindow(
    rgNav3Controller: Nav3Controller,
    rgGuideSplitViewModel: ViewModel?,
    setCurrentRGSplitViewModel: (ViewModel) -> Unit,
    parNav3Controller: Nav3Controller,
    parallelBibleSplitViewModel: ViewModel?,
    setCurrentParallelViewModel: (ViewModel) -> Unit,
    libraryViewModel: LibrarySplitViewModel,
    notesNav3Controller: Nav3Controller,
    notesSplitViewModel: ViewModel?,
    setCurrentNotesViewModel: (ViewModel) -> Unit,
    lookupNav3Controller: Nav3Controller,
    lookupSplitViewModel: ViewModel?,
    setCurrentLookupSplitViewModel: (ViewModel) -> Unit,
    showLookupSplitContentFab: Boolean,
    splitStateModel: SplitWindowStateModel,
    splitWindowData: SplitWindowDataModel,
    showNotesSplitContentFab: Boolean,
    onDragStarted: () -> Unit = {},
    rgGuideSplitWindowWidth: Dp = Dp.Unspecified,
    parallelSplitWindowWidth: Dp = Dp.Unspecified,
    onSplitWindowDragged: (Dp) -> Unit = {},
    onSplitDrag: (Float) -> Unit = {},
    onSplitWindowDragStopped: () -> Unit = {},
    onSplitDragDpChanged: (Dp) -> Unit = {},
    onWidthDragStopped: (Float) -> Unit = {},
    onDoubleClickSplitDragHandle: () -> Unit = {},
    height: Dp = splitWindowData.height,
    currentlyDragging: Boolean = false,
    isToolbarLocked: Boolean = false,
    onHeightDragStopped: (Float) -> Unit = {}
) {
    // The orientation from this configuration picks the layout, animation and drag handle
    // throughout, and screenHeightDp also feeds the notes height fraction.
    val config = LocalConfiguration.current
    // The density is captured here so the draggable callback can turn pixel deltas into DPs
    // without reading a composition local.
    val ldc = LocalDensity.current

    // handle the Android back event for the split window's current tab
    MainViewBackHandler.splitBackPressed = {
        val currentController = when (splitWindowData.tab) {
            // As an expression the when must cover every tab value, so each tab maps to exactly
            // one of the four controllers passed in.
            SplitWindowTabsEnum.RESOURCE_GUIDE -> rgNav3Controller
            SplitWindowTabsEnum.PARALLEL -> parNav3Controller
            SplitWindowTabsEnum.NOTES -> notesNav3Controller
            SplitWindowTabsEnum.LOOKUP -> lookupNav3Controller
        }

        //handle the Bible web view ourselves if needed to handle the embedded web viewer's back state
        if(currentController.backStack.last() is BibleWebViewNavKey.BibleWebView){

            //should not have null readerCore for Bible on Parallel but just in case it is
            val readerCore = when(splitWindowData.tab) {
                SplitWindowTabsEnum.PARALLEL -> {
                    // On the parallel tab the reader core comes from the web view data stored
                    // under window id 2; a missing entry or core leaves readerCore null, which
                    // falls through to popping the nav stack below.
                    BibleWebViewRepo.getWebViewDataForWindowId(2)
                        ?.value
                        ?.readerCoreInterface
                }

                else -> {
                    // Every other tab reads the web view data stored under window id 7, with the
                    // same null fallback.
                    BibleWebViewRepo.getWebViewDataForWindowId(7)
                        ?.value
                        ?.readerCoreInterface
                }
            }

            //don't go back if HTML page back not possible.  instead pop Nav stack for this
            if(readerCore?.CanGoBack() == true){
                // Going back inside the web page keeps the nav entry in place, so the user stays
                // on the Bible view.
                readerCore.GoBack()
            }
            else{
                // With no page history left, the Bible entry is popped like any other nav
                // destination.
                currentController.onBack()
            }

            // Both branches report the back event as handled by yielding true.
            true
        }

        else if (currentController.backStack.size > 1) {
            // Two or more entries mean the tab has an earlier screen, so back pops this tab's own
            // stack; the branch yields whatever onBack returns.
            currentController.onBack()
        } else {
            // At the tab's root the back press is left unhandled by the split window.
            false
        }
    }

    // Read once per composition and shared by AnimatedVisibility and the later notes height check,
    // so both agree on whether the window is open.
    val splitWindowVisible = splitWindowData.isOpen()
    // Portrait grows the window vertically, landscape grows it horizontally out from the right
    // edge; both take 300 ms.
    val enterTransition = if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
        expandVertically(animationSpec = tween(300))
    else
        expandHorizontally(animationSpec = tween(300), expandFrom = AbsoluteAlignment.Right)
    // Exit mirrors the enter animation: a vertical shrink in portrait, a shrink toward the right
    // edge in landscape.
    val exitTransition = if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
        shrinkVertically(animationSpec = tween(300))
    else
        shrinkHorizontally(animationSpec = tween(300), shrinkTowards = AbsoluteAlignment.Right)

    //split view
    AnimatedVisibility(
        visible = splitWindowVisible,
        modifier = Modifier
            .onGloballyPositioned {
                //keep the split window bounds up to date while it is attached
                if(it.isAttached) MainViewBackHandler.splitWindowBounds = it.boundsInWindow()
            },
        enter = enterTransition,
        exit = exitTransition
    ) {
        // Bottom arrangement stacks the children at the bottom of the column when they don't fill
        // its height.
        Column(
            modifier = Modifier
                .then(
                    if (splitWindowData.isOpen()){
                        // Base modifier: portrait only fills the height; landscape adds a width,
                        // full height and the theme background.
                        val modifier1 = Modifier
                            .then(
                                if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
                                    Modifier.fillMaxHeight()
                                else {
                                    // A width is taken only if at least one width is given; a
                                    // window on the left side uses the resource guide width, any
                                    // other the parallel width. Example: guide Unspecified and
                                    // parallel 320.dp, not on the left side, gives 320.dp; on the
                                    // left side it gives Unspecified.
                                    val width = if (splitWindowData.isOpen() && (rgGuideSplitWindowWidth != Dp.Unspecified || parallelSplitWindowWidth != Dp.Unspecified)) {
                                        if (splitWindowData.showOnLeftSide(config.orientation))
                                            rgGuideSplitWindowWidth
                                        else
                                            parallelSplitWindowWidth
                                    } else
                                        Dp.Unspecified
                                    Modifier
                                        .width(width)
                                        .fillMaxHeight()
                                        .background(color = QuabeVioTheme.colors.backgroundColor)
                                }
                            )

                        // Only the notes tab gets a further height fraction; other tabs keep the
                        // base modifier as built.
                        if(splitWindowData.tab != SplitWindowTabsEnum.NOTES){
                            modifier1
                        }
                        else{
                            // The fraction is the split height over the screen height in DPs, so a
                            // 400.dp window on an 800.dp screen gives 0.5f.
                            modifier1.fillMaxHeight(
                                if (config.orientation == Configuration.ORIENTATION_PORTRAIT && splitWindowVisible) {
                                    //fraction of the screen height used by the split window
                                    splitWindowData.height / config.screenHeightDp.dp
                                } else {
                                    // Landscape, or a hidden window, uses the full height.
                                    1f
                                }
                            )
                        }
                    }
                    else
                        Modifier.fillMaxHeight()
                )
                .then(
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        Modifier.background(color = QuabeVioTheme.colors.backgroundColor)
                    else
                        Modifier
                )
            ,
            verticalArrangement = Arrangement.Bottom
        ) {
            // The window's tab bar, top bar with its drag handle, link button and the current
            // tab's navigation.
            SplitWindowAnimatedContent(
                localConfiguration = config,
                height = height,
                width = if (splitWindowData.showOnLeftSide(config.orientation)) rgGuideSplitWindowWidth else parallelSplitWindowWidth,
                splitStateModel = splitStateModel,
                splitWindowData = splitWindowData,
                onPortraitDraggerDoubleClicked = onDoubleClickSplitDragHandle,
                localDensity = ldc,
                onHeightDragged = onSplitWindowDragged,
                onDragStarted = onDragStarted,
                onHeightDragStopped = onHeightDragStopped,
                rgNav3Controller = rgNav3Controller,
                currentRGSplitViewModel = rgGuideSplitViewModel,
                parNav3Controller = parNav3Controller,
                currentParallelViewModel = parallelBibleSplitViewModel,
                notesNav3Controller = notesNav3Controller,
                currentNotesViewModel = notesSplitViewModel,
                lookupNav3Controller = lookupNav3Controller,
                currentLookupSplitViewModel = lookupSplitViewModel,
                currentlyDragging = currentlyDragging,
                isToolbarLocked = isToolbarLocked,
                setCurrentRGSplitViewModel = setCurrentRGSplitViewModel,
                libraryViewModel = libraryViewModel,
                setCurrentParallelViewModel = setCurrentParallelViewModel,
                setCurrentNotesViewModel = setCurrentNotesViewModel,
                setCurrentLookupSplitViewModel = setCurrentLookupSplitViewModel
            )
        }
    }

    //in landscape the split window gets a divider and a drag handle at its start edge
    if (splitWindowData.isOpen() && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // No alignment modifier is set, so the divider sits wherever the enclosing Box places
        // unaligned children.
        VerticalDivider(
            color = QuabeVioTheme.colors.otDrawerDivider
        )

        // The handle image comes from the theme's icon set and is drawn untinted below.
        val dragHandle = painterResource(QuabeVioTheme.icons.otLandscapeDragger)

        // The handle sits at the vertical center of the start edge, shifted 15.dp past it, with no
        // ripple and no long click. A single click calls splitStateModel.onDragHandleClicked, and
        // a double click calls the same callback the portrait dragger uses. startDragImmediately
        // is false, so a horizontal drag begins only after touch slop, which lets taps reach the
        // click handlers. onWidthDragStopped receives the release velocity in pixels per second.
        Icon(
            painter = dragHandle,
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(-15.dp)
                .combinedClickable(
                    role = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = splitStateModel.onDragHandleClicked,
                    onDoubleClick = onDoubleClickSplitDragHandle,
                    onLongClickLabel = null,
                    onLongClick = null,
                    indication = null
                )
                .draggable(
                    state = rememberDraggableState {
                        //drag deltas arrive in pixels and are passed on as DPs
                        convertDpAndInvoke(ldc, onSplitDragDpChanged, it)
                    },
                    orientation = Orientation.Horizontal,
                    interactionSource = null,
                    startDragImmediately = false,
                    onDragStarted = {
                        onDragStarted()
                    },
                    onDragStopped = {
                        onWidthDragStopped(it)
                    }
                )
        )
    }
}

// A drag delta in pixels handed on in DPs.
fun convertDpAndInvoke(density: Density, onDpChanged: (Dp) -> Unit, delta: Float) {
    // toDp divides by the density, so a 30f pixel delta at density 2.0 is reported as 15.dp, and a
    // negative delta stays negative.
    onDpChanged(with(density) { delta.toDp() })
}

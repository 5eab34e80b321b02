/*
 * Builds the main reading screen: a reader and a resizable split window whose panes each keep
 * their own navigation back stack, laid out one way in portrait and another in landscape. MainView
 * gets the shared view models and builds four back stacks (resource guide, library, notes,
 * lookup), each wrapped in a Nav3Controller and paired with a nullable slot for the pane's current
 * ViewModel. It hands the controllers to the split window's state model and then picks
 * PortraitLayout or LandscapeLayout from the current orientation. Each layout keeps the split size
 * in a MutableState that drag callbacks change, and an animated value follows it. Once a drag
 * settles, the size is closed, snapped, or saved as the last position through the state model.
 */
package quabevio.melvovio.fragments.main.views

import android.content.res.Configuration
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModelFactory
import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryScreenNavKey
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel
import quabevio.melvovio.fragments.main.viewmodel.MainToolbarViewModel
import quabevio.melvovio.fragments.main.viewmodel.MainToolbarViewModelFactory
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModelFactory
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModelFactory
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

@Composable
fun MainView(back: Color) {

    // viewModel() returns the instance already stored for this owner, so the factory is used only
    // the first time; later compositions get the same toolbar model back.
    val mainToolbarViewModel: MainToolbarViewModel = viewModel(factory = MainToolbarViewModelFactory())
    // The explicit key stores this reader under "1", so every composition gets back that same
    // instance rather than one shared with an unkeyed request for the type.
    val mainReaderViewModel: BibleWebViewViewModel = viewModel(
        key = "1",
        factory = BibleWebViewViewModelFactory(null, null, 1)
    )
    // Remembered so the same lambda survives recompositions; it only writes the reported bar
    // bounds into TutorialRepo.bottomBarPosition.
    val onBottomBarPositioned = remember<(Rect) -> Unit> { { TutorialRepo.bottomBarPosition.value = it } }
    // The factory, and so this callback, only matters when the view model is first created; an
    // existing instance keeps the callback it was built with.
    val splitWindowViewModel: SplitWindowViewModel = viewModel(factory = SplitWindowViewModelFactory(onBottomBarPositioned))

    // ============ RESOURCE GUIDE NAVIGATION ============
    val rgBackStack = remember {
        // The resource guide stack starts with the related content screen as its root.
        mutableStateListOf<NavKey>(ResourceGuideNavKey.RelatedContentScreen())
    }
    // Pushing appends without checking for duplicates, so the same key pushed twice gives two
    // entries that need two backs to leave.
    val rgNavigateTo = remember<(NavKey) -> Unit> { { key -> rgBackStack.add(key) } }
    val rgNavigateBack = remember<() -> Boolean> {
        {
            // Pops only while more than the root remains, so the stack never empties. For example,
            // [RelatedContent, X] pops X and returns true, and [RelatedContent] returns false to
            // show nothing was removed.
            if (rgBackStack.size > 1) {
                rgBackStack.removeLastOrNull()
                true
            } else {
                false
            }
        }
    }
    // The controller object is rebuilt on every composition, but it wraps the remembered list and
    // lambdas, so every instance drives the same stack.
    val rgNavController = Nav3Controller(
        backStack = rgBackStack,
        onNavigate = rgNavigateTo,
        onBack = rgNavigateBack
    )
    // Holds the ViewModel the resource guide pane last reported through the setter below, null
    // until then. MainView reads .value when it calls a layout, so a change recomposes MainView
    // and passes the new value down.
    val rgSplitViewModel = remember { mutableStateOf<ViewModel?>(null) }
    val setCurrentRGSplitViewModel = remember<(ViewModel?) -> Unit> {{ vm -> rgSplitViewModel.value = vm }}


    // ================ LIBRARY  NAVIGATION ================
    val parallelBackStack = remember {
        // The library stack starts at the split library main screen and follows the same push and
        // pop rules as the resource guide stack.
        mutableStateListOf<NavKey>(SplitLibraryScreenNavKey.SplitLibraryMainScreen)
    }
    val parallelNavigateTo = remember<(NavKey) -> Unit> { { key -> parallelBackStack.add(key) } }
    val parallelNavigateBack = remember<() -> Boolean> {
        {
            if (parallelBackStack.size > 1) {
                parallelBackStack.removeLastOrNull()
                true
            } else {
                false
            }
        }
    }
    val parallelNavController = Nav3Controller(
        backStack = parallelBackStack,
        onNavigate = parallelNavigateTo,
        onBack = parallelNavigateBack
    )


    // Same pattern as the resource guide slot, for the library pane.
    val parallelSplitViewModel = remember { mutableStateOf<ViewModel?>(null) }
    val setCurrentParallelViewModel = remember<(ViewModel?) -> Unit> { {vm -> parallelSplitViewModel.value = vm } }
    
    // Single shared LibrarySplitViewModel for the parallel split window
    val libraryViewModel: LibrarySplitViewModel = viewModel(factory = LibrarySplitViewModelFactory(parallelNavigateTo))

    // ================ NOTES NAVIGATION ================
    val notesBackStack = remember {
        // The notes stack is seeded with the annotation overview for category 1L.
        mutableStateListOf<NavKey>(AnnotationScreenNavKey.AnnotationOverviewScreen(categoryId = 1L))
    }
    val notesNavigateTo = remember<(NavKey) -> Unit> { { key -> notesBackStack.add(key) } }
    val notesNavigateBack = remember<() -> Boolean> {
        {
            // Same root-keeping rule: false means only the overview is left.
            if (notesBackStack.size > 1) {
                notesBackStack.removeLastOrNull()
                true
            } else {
                false
            }
        }
    }
    val notesNavController = Nav3Controller(
        backStack = notesBackStack,
        onNavigate = notesNavigateTo,
        onBack = notesNavigateBack
    )


    val notesSplitViewModel = remember { mutableStateOf<ViewModel?>(null) }
    val setCurrentNotesViewModel = remember<(ViewModel?) -> Unit> { { vm -> notesSplitViewModel.value = vm } }

    // ================ LOOKUP NAVIGATION ================
    val lookupBackStack = remember {
        // The lookup stack starts at the lookup screen.
        mutableStateListOf<NavKey>(ResourceGuideNavKey.LookupScreen)
    }
    val lookupNavigateTo = remember<(NavKey) -> Unit> { { key -> lookupBackStack.add(key) } }
    val lookupNavigateBack = remember<() -> Boolean> {
        {
            if (lookupBackStack.size > 1) {
                lookupBackStack.removeLastOrNull()
                true
            } else {
                false
            }
        }
    }
    val lookupNavController = Nav3Controller(
        backStack = lookupBackStack,
        onNavigate = lookupNavigateTo,
        onBack = lookupNavigateBack
    )

    // Same pattern as the other panes, for the lookup pane.
    val lookupSplitViewModel = remember { mutableStateOf<ViewModel?>(null) }
    val setCurrentLookupSplitViewModel = remember<(ViewModel?) -> Unit> { { vm -> lookupSplitViewModel.value = vm } }

    // Hand the nav controllers to the split window state
    splitWindowViewModel.splitStateModel.value.setRgNavController(rgNavController)
    // These setters run on every composition of MainView, so the state model always holds the
    // controllers built in the latest pass.
    splitWindowViewModel.splitStateModel.value.setParallelNavController(parallelNavController)
    splitWindowViewModel.splitStateModel.value.setNotesNavController(notesNavController)
    splitWindowViewModel.splitStateModel.value.setLookupNavController(lookupNavController)

    Box(modifier = Modifier) {
        // Only ORIENTATION_PORTRAIT gets the portrait layout; landscape and any other reported
        // value fall through to the landscape layout.
        when(LocalConfiguration.current.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // Both layouts take the same arguments by position, so this order must match their
                // parameter lists.
                PortraitLayout(mainToolbarViewModel, mainReaderViewModel, splitWindowViewModel,
                            rgNavController, rgSplitViewModel.value, setCurrentRGSplitViewModel,
                            parallelNavController, parallelSplitViewModel.value, setCurrentParallelViewModel,
                        libraryViewModel,
                            notesNavController, notesSplitViewModel.value, setCurrentNotesViewModel,
                            lookupNavController, lookupSplitViewModel.value, setCurrentLookupSplitViewModel,
                        back)
            }

            else -> {
                LandscapeLayout(mainToolbarViewModel, mainReaderViewModel, splitWindowViewModel,
                            rgNavController, rgSplitViewModel.value, setCurrentRGSplitViewModel,
                            parallelNavController, parallelSplitViewModel.value, setCurrentParallelViewModel,
                        libraryViewModel,
                            notesNavController, notesSplitViewModel.value, setCurrentNotesViewModel,
                            lookupNavController, lookupSplitViewModel.value, setCurrentLookupSplitViewModel,
                        back)
            }
        }
    }

}

@Composable
fun LandscapeLayout(
    mainToolbarViewModel: IMainToolbarViewModel,
    mainReaderViewModel: BibleWebViewViewModel,
    splitWindowViewModel: SplitWindowViewModel,
    rgNavController: Nav3Controller,
    rgSplitViewModel: ViewModel?,
    setCurrentRGSplitViewModel: (ViewModel?) -> Unit,
    parallelNavController: Nav3Controller,
    parallelSplitViewModel: ViewModel?,
    setCurrentParallelViewModel: (ViewModel?) -> Unit,
    libraryViewModel: LibrarySplitViewModel,
    notesNavController: Nav3Controller,
    notesSplitViewModel: ViewModel?,
    setCurrentNotesViewModel: (ViewModel?) -> Unit,
    lookupNavController: Nav3Controller,
    lookupSplitViewModel: ViewModel?,
    setCurrentLookupSplitViewModel: (ViewModel?) -> Unit,
    back: Color
) {
    // The landscape split's width is held in historyStepWidth, and the animated width follows it.
    val toolbarState = mainToolbarViewModel.mainToolbarViewStateFlow.collectAsStateWithLifecycle().value
    val config = LocalConfiguration.current
    val splitStateModel = splitWindowViewModel.splitStateModel.collectAsStateWithLifecycle().value
    // Until the split data flow emits a value, the initial null makes the layout return and draw
    // nothing.
    val splitWindowData = splitStateModel.splitWindowData.collectAsStateWithLifecycle(initialValue = null).value ?: return

    val defaultWindowSize = remember { 300.dp }
    val minWindowSize = remember { 240.dp }
    // Remembered without a key, so it is computed once from the width at first composition. On an
    // 800dp screen this gives 520dp.
    val maxWindowSize = remember { config.screenWidthDp.dp - 280.dp }
    // This is always 130dp above maxWindowSize; on an 800dp screen it is 650dp.
    val snapSideSize = remember { config.screenWidthDp.dp - 150.dp }
    // Rebuilt whenever the split data changes, so it always reads the latest saved landscape
    // width.
    val windowDrawer = remember(splitWindowData) {
        { landscapeClampedWidth(splitWindowData, minWindowSize, maxWindowSize, defaultWindowSize) }
    }

    // Keyed on isOpen(), so this state is recreated from the saved width each time the window
    // opens or closes. Other changes to the data leave a dragged width untouched.
    val historyStepWidth = remember(splitWindowData.isOpen()) { mutableStateOf(windowDrawer()) }

    // Width changes, including snaps and restores, animate toward the new target instead of
    // jumping.
    val animatedWidth = animateDpAsState(
        targetValue = historyStepWidth.value,
        label = "split_window_width"
    )

    // Set true by each divider drag step and cleared when the size is settled in
    // onLandscapeSplitChanged.
    val onSplitWindowChanging = remember { mutableStateOf(false) }
    // Passed down as the per-step drag handler.
    val paddingCallback = remember(historyStepWidth) { { delta: Dp -> onLandscapeDividerDrag(historyStepWidth, onSplitWindowChanging, delta) } }
    // Records whether the window sits at snapSideSize; the next settle past max reads it to choose
    // between snapping and returning to max.
    val isSnapped = remember { mutableStateOf(false) }
    // Remembered against the width state and the state model so the callback never writes into a
    // stale state or model.
    val onLandscapeSizeChanged = remember(historyStepWidth, splitStateModel) { { delta: Float -> onLandscapeSplitChanged (onSplitWindowChanging, historyStepWidth, minWindowSize, splitStateModel,isSnapped, maxWindowSize, snapSideSize, delta) } }
    val onLandscapeDragFinished = remember(historyStepWidth, splitWindowData) { { onLandscapeDragEnd (historyStepWidth, maxWindowSize, splitWindowData, isSnapped, snapSideSize, defaultWindowSize) } }

    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .background(back)) {
        // The call returns a function, which is then invoked with this BoxWithConstraints scope as
        // its receiver. In landscape the max and min sizes are passed as plain floats through
        // .value.
        LandscapeLayoutContent(historyStepWidth, onSplitWindowChanging, toolbarState, splitWindowData, back, maxWindowSize.value,  mainToolbarViewModel, splitWindowViewModel, mainReaderViewModel, animatedWidth, rgNavController, rgSplitViewModel, setCurrentRGSplitViewModel, parallelNavController, parallelSplitViewModel, setCurrentParallelViewModel, libraryViewModel, notesNavController, notesSplitViewModel, setCurrentNotesViewModel, lookupNavController, lookupSplitViewModel, setCurrentLookupSplitViewModel, splitStateModel, paddingCallback, onLandscapeSizeChanged, onLandscapeDragFinished,minWindowSize.value    )(this)
    }
}

/**
 * Settles the landscape width after a drag. A width below min closes the split window, a width
 * inside the range is saved, and a width past max is snapped or pulled back.
 */
private fun onLandscapeSplitChanged(
    onSplitWindowChanging: MutableState<Boolean>,
    windowSize: MutableState<Dp>,
    minWindowSize: Dp,
    splitStateModel: quabevio.melvovio.fragments.split.models.SplitWindowStateModel,
    isSnapped: MutableState<Boolean>,
    maxWindowSize: Dp,
    snapSideSize: Dp,
    accumulateDelta: Float
) {
    onSplitWindowChanging.value = false
    // With min 240dp, a width of 230dp closes the window; the width itself is left as it is here.
    if (windowSize.value < minWindowSize) {
        splitStateModel.onUpdateSplitWindowOpen.invoke(false,null)
        isSnapped.value = false
    } else if (windowSize.value > maxWindowSize) {
        // On an 800dp screen, settling at 560dp while unsnapped jumps to 650dp and sets snapped.
        if (isSnapped.value.not()) {
            windowSize.value = snapSideSize
            isSnapped.value = true
        } else {
            // When already snapped, a positive accumulated delta brings the width back to max
            // (520dp on an 800dp screen); zero or negative keeps it snapped.
            if(accumulateDelta > 0f) {
                windowSize.value = maxWindowSize
                isSnapped.value = false
            } else {
                windowSize.value = snapSideSize
                isSnapped.value = true
            }
        }
    } else {
        // Saves the raw dp number, such as 400f for 400dp. landscapeClampedWidth reads it back
        // when the window reopens.
        splitStateModel.onUpdateLastPositionLandscape(windowSize.value.value)
        isSnapped.value = false
    }
}

/**
 * Subtracts each step, so a positive delta narrows the window: 300dp with a 20dp step becomes
 * 280dp.
 */
private fun onLandscapeDividerDrag(
    deltaX: MutableState<Dp>,
    onSplitWindowChanging: MutableState<Boolean>,
    delta: Dp
) {
    deltaX.value = deltaX.value - delta
    onSplitWindowChanging.value = true
}

private fun onLandscapeDragEnd(
    windowSize: MutableState<Dp>,
    maxWindowSize: Dp,
    splitWindowData: quabevio.melvovio.fragments.split.models.SplitWindowDataModel,
    isSnapped: MutableState<Boolean>,
    snapSideSize: Dp,
    defaultWindowSize: Dp
) {
    // Works as a toggle. A window past max goes back to the saved landscape width (the default
    // width when none is saved), and any other width jumps to snapSideSize.
    if (windowSize.value > maxWindowSize) {
        // -1f marks that no width is saved. The saved value is used here without the min/max range
        // check that landscapeClampedWidth applies.
        windowSize.value = splitWindowData.lastPositionLandscape.let { if (it == -1f) defaultWindowSize else it.dp }
        isSnapped.value = false
    } else {
        windowSize.value = snapSideSize
        isSnapped.value = true
    }
}

/**
 * Uses the saved landscape width only when one is saved and it lies within [min, max]; otherwise
 * it falls back to the default instead of clamping. With max 520dp, a saved 400f gives 400dp, and
 * a saved 600f gives 300dp.
 */
private fun landscapeClampedWidth(
    splitWindowData: quabevio.melvovio.fragments.split.models.SplitWindowDataModel,
    minWindowSize: Dp,
    maxWindowSize: Dp,
    defaultWindowSize: Dp
): Dp {
    val lastLand = splitWindowData.lastPositionLandscape
    return if (lastLand != -1f && lastLand.dp >= minWindowSize && lastLand.dp <= maxWindowSize) {
        lastLand.dp
    } else {
        defaultWindowSize
    }
}

/**
 * This mirrors the landscape layout, but it sizes the split by height and snaps to the full screen
 * height instead of a separate snap size.
 */
@Composable
private fun PortraitLayout(
    mainToolbarViewModel: IMainToolbarViewModel,
    mainReaderViewModel: BibleWebViewViewModel,
    splitWindowViewModel: SplitWindowViewModel,
    rgNavController: Nav3Controller,
    rgSplitViewModel: ViewModel?,
    setCurrentRGSplitViewModel: (ViewModel?) -> Unit,
    parallelNavController: Nav3Controller,
    parallelSplitViewModel: ViewModel?,
    setCurrentParallelViewModel: (ViewModel?) -> Unit,
    libraryViewModel: LibrarySplitViewModel,
    notesNavController: Nav3Controller,
    notesSplitViewModel: ViewModel?,
    setCurrentNotesViewModel: (ViewModel?) -> Unit,
    lookupNavController: Nav3Controller,
    lookupSplitViewModel: ViewModel?,
    setCurrentLookupSplitViewModel: (ViewModel?) -> Unit,
    back: Color
) {
    val config = LocalConfiguration.current
    val toolbarState = mainToolbarViewModel.mainToolbarViewStateFlow.collectAsStateWithLifecycle().value
    val splitStateModel =  splitWindowViewModel.splitStateModel.collectAsStateWithLifecycle().value
    // The layout draws nothing until the split data flow emits.
    val splitWindowData = splitStateModel.splitWindowData.collectAsStateWithLifecycle(initialValue = null).value ?: return

    val defaultWindowSize = remember { 300.dp }
    val minWindowSize = remember { 200.dp }
    // Computed once from the height at first composition; a 700dp tall screen gives 500dp.
    val maxWindowSize = remember { config.screenHeightDp.dp - 200.dp }
    val windowDrawer = remember(splitWindowData) {
        { portraitClampedHeight(splitWindowData, minWindowSize, maxWindowSize, defaultWindowSize) }
    }

    // As in landscape, the size state is recreated from the saved portrait height whenever
    // isOpen() flips.
    val historyStepWidth = remember(splitWindowData.isOpen()) { mutableStateOf(windowDrawer()) }


    val animatedHeight = animateDpAsState(
        targetValue = historyStepWidth.value,
        label = "split_window_height"
    )

    val onSplitWindowChanging = remember { mutableStateOf(false) }
    val paddingCallback = remember(historyStepWidth) { { delta: Dp -> onPortraitDividerDrag(historyStepWidth, onSplitWindowChanging, delta) } }
    val isSnapped = remember { mutableStateOf(false) }
    // Also keyed on config, because the settle logic reads the screen height from it when
    // snapping.
    val onPortraitSizeChanged = remember(historyStepWidth, splitStateModel, config) { { delta: Float -> onPortraitSplitChanged (onSplitWindowChanging, historyStepWidth, minWindowSize, splitStateModel,isSnapped, maxWindowSize, config, delta) } }
    val onPortraitDragFinished = remember(historyStepWidth, splitWindowData, config) { { onPortraitDragEnd (historyStepWidth, maxWindowSize, splitWindowData, isSnapped, config, defaultWindowSize) } }

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(back)) {
        PortraitLayoutContent(historyStepWidth, onSplitWindowChanging, toolbarState, splitWindowData, back, maxWindowSize, mainToolbarViewModel, splitWindowViewModel, mainReaderViewModel, animatedHeight, rgNavController, rgSplitViewModel, setCurrentRGSplitViewModel, parallelNavController, parallelSplitViewModel, setCurrentParallelViewModel, libraryViewModel, notesNavController, notesSplitViewModel, setCurrentNotesViewModel, lookupNavController, lookupSplitViewModel, setCurrentLookupSplitViewModel, splitStateModel,  paddingCallback, onPortraitSizeChanged, onPortraitDragFinished,minWindowSize)(this)
    }

}
/**
 * Settles the portrait height the same way as onLandscapeSplitChanged. Past max it snaps to the
 * full screen height, and inside the range it saves the height as the last portrait position.
 */
private fun onPortraitSplitChanged(
    onSplitWindowChanging: MutableState<Boolean>,
    windowSize: MutableState<Dp>,
    minWindowSize: Dp,
    splitStateModel: quabevio.melvovio.fragments.split.models.SplitWindowStateModel,
    isSnapped: MutableState<Boolean>,
    maxWindowSize: Dp,
    config: Configuration,
    accumulateDelta: Float
) {
    onSplitWindowChanging.value = false
    if (windowSize.value < minWindowSize) {
        splitStateModel.onUpdateSplitWindowOpen.invoke(false,null)
        isSnapped.value = false
    } else if (windowSize.value > maxWindowSize) {
        if (isSnapped.value.not()) {
            // On a 700dp screen, settling at 560dp while unsnapped jumps to 700dp.
            windowSize.value = config.screenHeightDp.dp
            isSnapped.value = true
        } else {
            // A positive accumulated delta while snapped returns to max (500dp on a 700dp screen);
            // otherwise the height stays at full height.
            if(accumulateDelta > 0f) {
                windowSize.value = maxWindowSize
                isSnapped.value = false
            } else {
                windowSize.value = config.screenHeightDp.dp
                isSnapped.value = true
            }
        }
    } else {
        splitStateModel.onUpdateLastPositionPortrait.invoke(windowSize.value.value)
        isSnapped.value = false
    }
}

/**
 * A positive step shrinks the height: 300dp with a 15dp step becomes 285dp.
 */
private fun onPortraitDividerDrag(deltaY: MutableState<Dp>, onSplitWindowChanging: MutableState<Boolean>, delta: Dp) {
    deltaY.value = deltaY.value - delta
    onSplitWindowChanging.value = true
}

private fun onPortraitDragEnd(
    windowSize: MutableState<Dp>,
    maxWindowSize: Dp,
    splitWindowData: quabevio.melvovio.fragments.split.models.SplitWindowDataModel,
    isSnapped: MutableState<Boolean>,
    config: Configuration,
    defaultWindowSize: Dp
) {
    // Toggle: a window past max goes back to the saved portrait height (the default height when
    // none is saved), and any other height snaps to the full screen height.
    if (windowSize.value > maxWindowSize) {
        // -1f means no portrait height is saved, so the default 300dp is used; a saved value is
        // applied without a range check.
        windowSize.value = splitWindowData.lastPositionPortrait.let { if (it == -1f) defaultWindowSize else it.dp }
        isSnapped.value = false
    } else {
        windowSize.value = config.screenHeightDp.dp
        isSnapped.value = true
    }
}

/**
 * Uses the saved height only when it is present and lies within [min, max]. With max 500dp, a
 * saved 600f gives the default 300dp.
 */
private fun portraitClampedHeight(
    splitWindowData: quabevio.melvovio.fragments.split.models.SplitWindowDataModel,
    minWindowSize: Dp,
    maxWindowSize: Dp,
    defaultWindowSize: Dp
): Dp {
    val lastPos = splitWindowData.lastPositionPortrait
    return if (lastPos != -1f && lastPos.dp >= minWindowSize && lastPos.dp <= maxWindowSize) {
        lastPos.dp
    } else {
        defaultWindowSize
    }
}

/**
 * Entry point for View-based code. It hosts MainView in the reading theme, on its background (MainViewLambda2).
 */
fun setMainViewJavaCompat(view: ComposeView) {
    // setContent replaces whatever composition this ComposeView held before.
    view.setContent(MainViewLambda2)
}

/*
 * Runs a numbered first-run tutorial overlay. FirstRunTutorialChoreographer holds the current step
 * and a splash flag, and passes the step number down to a per-tutorial sequence that draws at most
 * one highlight composable for that step. Each highlight takes a window-space Rect of its target
 * and shifts it by the safe-drawing insets so it lines up inside a Box that applies the same
 * insets. It then dims around the target and places a "step of total" label. Any tap, inside or
 * outside the target, calls the continue callback, which may first toggle the toolbar or split
 * window through a repository and then advances the step. Passing the last step, or skipping,
 * shows the splash composable, whose dismissal reports completion through tutorialFinished.
 */
package quabevio.melvovio.views.tutorials.firstRun

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.split.repo.SplitWindowRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.views.tutorials.common.DimBackgroundAndHighlightTarget
import quabevio.melvovio.views.tutorials.common.SkipButton
import quabevio.melvovio.views.tutorials.common.TutorialLabel
import quabevio.melvovio.views.tutorials.data.FirstRunTutorialEnum
import quabevio.melvovio.views.tutorials.repo.TutorialRepo
import quabevio.melvovio.R
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Base Tutorial Choreographer
 * Shared tutorial steps across all first-run tutorials
 *
 * - Main WebView text highlight
 * - Verse chooser pointer
 * - Library button pointer
 */
@Composable
fun BaseTutorialChoreographer(
    currentStep: Int,
    totalSteps: Int,
    libraryPosition: Rect,
    safeDrawingPadding: PaddingValues,
    onSkip: () -> Unit,
    onNextStep: () -> Unit,
) {
    // Remembered outside the when, so the same scope survives the move from step 1 to 2 to 3 and
    // the repository calls launched in those steps are not cancelled when the step changes.
    val scope = rememberCoroutineScope()

    // Steps outside 1..3 match no branch and draw nothing here, so the tutorials that call this
    // can add their own overlays from step 4 upward without two overlays showing at once.
    when (currentStep) {
        1 -> {
            val tapToContinueText = stringResource(R.string.tutorial_tap_to_hide_toolbar)

            // Step 1 highlights the text of the main web view; continuing sets the toolbar
            // visibility to true before the step advances.
            HighlightMainWebTextViewWithLabel(
                tapToContinueText,
                currentStep,
                totalSteps,
                safeDrawingPadding,
                onContinueTutorial = {
                    scope.launch {
                        // This is launched and not awaited, so onNextStep runs at once and may
                        // recompose before the toolbar call completes.
                        MainToolbarRepo().setToolbarVisibility(true)
                    }
                    onNextStep()
                },
                showSkip = true,
                onSkip = onSkip,
            )
        }

        2 -> {
            // Collected as state, so the highlight recomposes whenever the verse chooser reports a
            // new position; until it does, the flow's current value is used.
            val verseChooserRect = TutorialRepo.mainVerseChooserLabelPosition.collectAsStateWithLifecycle()

            TapToSelectVerse(
                currentStep,
                totalSteps,
                verseChooserRect.value,
                safeDrawingPadding,
                {
                    // Opens the split window, tagged "tutorial", on the way from step 2 to step 3;
                    // the launch is not awaited, so the step advances straight away.
                    scope.launch {
                        SplitWindowRepo().updateSplitWindowOpen(true, "tutorial")
                    }
                    onNextStep()
                },
                onSkip = onSkip,
            )
        }

        3 -> {
            // Step 3 receives the library rect and both callbacks unchanged; its tap handler has
            // no repository side effect.
            TapToOpenLibrary(
                currentStep,
                totalSteps,
                libraryPosition,
                safeDrawingPadding,
                onNextStep,
                onSkip,
            )
        }
    }
}

/**
 * First Run Tutorial Choreographer
 * Conditionally invokes tutorial step sequences for each individual tutorial
 *
 * On launch the tutorial is marked as completed and the split window is closed
 *
 * The splash screen is shown once all steps are complete or when the tutorial is skipped
 */
@Composable
fun FirstRunTutorialChoreographer(
    firstRunTutorialEnum: FirstRunTutorialEnum,
    libraryPosition: StateFlow<Rect>,
    readingPlansPosition: StateFlow<Rect>,
    openStudyCenterPosition: StateFlow<Rect>,
    bottomStudyBarPosition: StateFlow<Rect>,
    tutorialFinished: () -> Unit,
) {
    // Keyed on Unit, so this runs once each time the choreographer enters composition, before any
    // step is finished: completion is recorded up front rather than when the last step ends.
    LaunchedEffect(Unit) {
        FirstRunUtil.setTutorialCompletedStatus(true)
        // Requests a closed split window at the start; step 2 of the base sequence opens it again
        // later.
        SplitWindowRepo().updateSplitWindowOpen(false)
    }

    // Read on every recomposition, but only the first value seeds showSplashScreen; it also
    // decides below whether any steps are drawn.
    val showOnlySplash = FirstRunUtil.getTutorialShowOnlySplash()
    // When showOnlySplash is true the splash starts visible and no step overlay is composed, so
    // the first dismissal of the splash ends the flow.
    val showSplashScreen = remember { mutableStateOf(showOnlySplash) }
    // Steps are 1-based, matching the branch numbers in the sequences below.
    val tutorialStep = remember { mutableStateOf(1) }

    // Skipping jumps one past the last step so that no when branch matches. For example, with
    // totalSteps 5 the step becomes 6, the overlay disappears and the splash shows.
    val setTutorialStepFinished = {
        tutorialStep.value = firstRunTutorialEnum.totalSteps + 1
        showSplashScreen.value = true
    }

    // Advances by one and raises the splash once past the end. For example, with totalSteps 3,
    // step 3 becomes 4, 4 > 3 sets the flag, and step 4 matches no base branch, so only the splash
    // remains.
    val invokeNextStep = {
        tutorialStep.value += 1
        if (tutorialStep.value > firstRunTutorialEnum.totalSteps) {
            showSplashScreen.value = true
        }
    }

    // Computed once here and passed to every step, so each highlight subtracts the same left and
    // top insets that its safeDrawingPadding Box adds back.
    val safeDrawingPadding = WindowInsets.safeDrawing.asPaddingValues()

    if (!showOnlySplash) {
        when (firstRunTutorialEnum) {
            FirstRunTutorialEnum.BaseTutorial -> {
                // Each branch collects only the position flows its sequence uses;
                // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                // started.
                BaseTutorialChoreographer(
                    tutorialStep.value,
                    firstRunTutorialEnum.totalSteps,
                    libraryPosition.collectAsStateWithLifecycle().value,
                    safeDrawingPadding,
                    onSkip = setTutorialStepFinished,
                    onNextStep = invokeNextStep,
                )
            }

            FirstRunTutorialEnum.ReadingTheBibleTutorial -> {
                ReadingTheBibleTutorial(
                    tutorialStep.value,
                    firstRunTutorialEnum.totalSteps,
                    libraryPosition.collectAsStateWithLifecycle().value,
                    readingPlansPosition.collectAsStateWithLifecycle().value,
                    safeDrawingPadding,
                    onSkip = setTutorialStepFinished,
                    onNextStep = invokeNextStep,
                )
            }

            FirstRunTutorialEnum.StudyingTheBibleTutorial -> {
                StudyingTheBibleTutorial(
                    tutorialStep.value,
                    firstRunTutorialEnum.totalSteps,
                    libraryPosition.collectAsStateWithLifecycle().value,
                    openStudyCenterPosition.collectAsStateWithLifecycle().value,
                    bottomStudyBarPosition.collectAsStateWithLifecycle().value,
                    safeDrawingPadding,
                    invokeSkip = setTutorialStepFinished,
                    invokeNextStep = invokeNextStep,
                )
            }
        }
    }

    // Composed after the step overlay. By the time this flag is set, the step is past totalSteps
    // and no step branch draws, so the splash is the only overlay.
    if (showSplashScreen.value) {
        ShowSplashScreen {
            // The flag is cleared before tutorialFinished so that the splash leaves composition
            // and cannot report completion a second time.
            showSplashScreen.value = false
            tutorialFinished()
        }
    }
}

/**
 * Shows a full-screen, tappable area that fades an empty AnimatedVisibility in and then out. A
 * tap, or the automatic trigger set after the first composition, sets the target to hidden. Once
 * the fade-out has settled, with both current and target states false, it calls
 * onDismissSplashScreen.
 */
@Composable
fun ShowSplashScreen(onDismissSplashScreen: () -> Unit) {
    var beginAutomatedDismissal by remember { mutableStateOf(false) }
    var alreadyLaunched by remember { mutableStateOf(false) }
    // Created hidden with a target of visible, so the fade-in starts on the first frame instead of
    // the content appearing at once.
    val animVisibleState = remember { MutableTransitionState(false).apply { targetState = true } }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .clickable { animVisibleState.targetState = false },
        contentAlignment = Alignment.Center,
    ) {
        // The content lambda is empty, so only the enter and exit transition timing affects when
        // dismissal happens.
        AnimatedVisibility(
            visibleState = animVisibleState,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
        }

        // Dismiss once the fade-out has finished
        if (!animVisibleState.currentState && !animVisibleState.targetState) {
            // Called during composition and may run on more than one recomposition until the
            // caller removes this composable; the caller clears its own flag first, which stops
            // the repeats.
            onDismissSplashScreen()
        }
    }

    // SideEffect runs after every applied composition. The first run flips the flag to true, and
    // later runs write the same value, so the LaunchedEffect below is not restarted again.
    SideEffect {
        beginAutomatedDismissal = true
    }

    // Restarts when the flag changes. After the first composition it sets the target to hidden,
    // which starts the fade-out without waiting for a tap.
    LaunchedEffect(beginAutomatedDismissal) {
        if (beginAutomatedDismissal) {
            launch {
                animVisibleState.targetState = false
            }
        }
    }

    // On leaving composition the target is forced to hidden, so a transition still running is not
    // left targeting visible.
    DisposableEffect(Unit) {
        onDispose {
            alreadyLaunched = false
            animVisibleState.targetState = false
        }
    }
}

/**
 * Highlights the main reader text. It reads window 1's web view layout, takes its bounds in window
 * pixels, shifts them into the padded Box's space and shrinks them by 16dp on every side. The
 * label sits at the centre of that rect. A missing web view, data entry or coordinates yields
 * Rect.Zero, and the inset then produces a negative-size rect.
 */
@Composable
fun HighlightMainWebTextViewWithLabel(
    label: String,
    currentStep: Int,
    totalSteps: Int,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
    showSkip: Boolean = false,
    onSkip: (() -> Unit)? = {},
) {
    // Window id 1 is looked up in BibleWebViewRepo; a null result skips collection altogether, and
    // rect below falls back to Rect.Zero.
    val bibleViewLayoutCoordinates = BibleWebViewRepo.getWebViewDataForWindowId(1)
        ?.collectAsStateWithLifecycle()
    val rect = bibleViewLayoutCoordinates?.value?.layoutCoordinates?.boundsInWindow() ?: Rect.Zero
    // Fixed to Ltr so the left inset is always the one subtracted, because boundsInWindow measures
    // x from the left edge whatever the layout direction.
    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val density = LocalDensity.current
    // Inset the highlighted text area by 16dp on each side
    val topTextRect = with(density) {
        // Worked example at density 2.625 with a 0 left inset and a 24dp (63px) top inset, where
        // 16dp is 42px: web view bounds (0, 200, 1080, 1800) become (42, 179, 1038, 1695).
        Rect(
            rect.left - startPadding.toPx() + 16.dp.toPx(),
            rect.top - topPadding.toPx() + 16.dp.toPx(),
            rect.right - startPadding.toPx() - 16.dp.toPx(),
            rect.bottom - topPadding.toPx() - 16.dp.toPx(),
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Touches inside and outside the rect both continue, so any tap advances this step.
        DimBackgroundAndHighlightTarget(
            offset = topTextRect.topLeft,
            size = topTextRect.size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        TutorialLabel(
            label,
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            topTextRect.center,
            true,
        )

        // The skip button appears only when showSkip is true and a callback is given; the default
        // onSkip is an empty lambda, not null.
        if (showSkip && onSkip != null) {
            SkipButton(onSkip)
        }
    }
}

/**
 * Opens the split window on entry, then highlights the split web view's full bounds, with no 16dp
 * inset, shifted into the padded Box's space; the label sits at the centre.
 */
@Composable
fun HighlightSplitWebTextViewWithLabel(
    label: String,
    currentStep: Int,
    totalSteps: Int,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
    showSkip: Boolean = false,
    onSkip: (() -> Unit)? = {},
) {
    LaunchedEffect(Unit) {
        SplitWindowRepo().updateSplitWindowOpen(true, "tutorial")
    }

    val bibleViewLayoutCoordinates = BibleWebViewRepo.splitWebViewData.collectAsStateWithLifecycle().value
    val rect =
        if (bibleViewLayoutCoordinates.layoutCoordinates?.isAttached == true) {
            bibleViewLayoutCoordinates.layoutCoordinates?.boundsInWindow() ?: Rect.Zero
        } else {
            Rect.Zero
        }
    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val density = LocalDensity.current
    // Only the inset offset is applied here, so the highlight covers the split view edge to edge,
    // unlike the 16dp shrink used for the main view.
    val topTextRect = with(density) {
        Rect(
            rect.left - startPadding.toPx(),
            rect.top - topPadding.toPx(),
            rect.right - startPadding.toPx(),
            rect.bottom - topPadding.toPx(),
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = topTextRect.topLeft,
            size = topTextRect.size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        TutorialLabel(
            label,
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            topTextRect.center,
            true,
        )

        if (showSkip && onSkip != null) {
            SkipButton(onSkip)
        }
    }
}

/**
 * Highlights the split window's top bar using the position collected from
 * TutorialRepo.splitTopBarPosition, shifted by the insets. The label is anchored at the bottom
 * centre with false as its last argument, where the centred text highlights pass true.
 */
@Composable
fun HighlightSplitVerseChooser(
    label: String,
    currentStep: Int,
    totalSteps: Int,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
    showSkip: Boolean = false,
    onSkip: (() -> Unit)? = {},
) {
    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val rect = TutorialRepo.splitTopBarPosition.collectAsStateWithLifecycle().value
    val density = LocalDensity.current
    val verseChooserRect = with(density) {
        Rect(
            rect.left - startPadding.toPx(),
            rect.top - topPadding.toPx(),
            rect.right - startPadding.toPx(),
            rect.bottom - topPadding.toPx(),
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = verseChooserRect.topLeft,
            size = verseChooserRect.size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        TutorialLabel(
            label,
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            verseChooserRect.bottomCenter,
            false,
        )

        if (showSkip && onSkip != null) {
            SkipButton(onSkip)
        }
    }
}

/**
 * Highlights the study centre bottom bar as an offset plus size rather than a shifted Rect. The
 * label goes at its top centre, and no skip button is offered on this step.
 */
@Composable
fun HighlightStudyCenterBottomBar(
    label: String,
    currentStep: Int,
    totalSteps: Int,
    bottomStudyBarPosition: Rect,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
) {
    val density = LocalDensity.current

    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val offset = with(density) {
        Offset(
            bottomStudyBarPosition.left - startPadding.toPx(),
            bottomStudyBarPosition.top - topPadding.toPx(),
        )
    }
    // Size comes from the raw bounds and is unaffected by the insets. For example, bounds (0,
    // 1700, 1080, 1850) give a 1080 x 150 size, while the offset moves only by the left and top
    // insets.
    val size = Size(
        bottomStudyBarPosition.right - bottomStudyBarPosition.left,
        bottomStudyBarPosition.bottom - bottomStudyBarPosition.top,
    )

    // Keyed on Unit, so the toolbar request is sent once when this highlight first appears, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        // Make sure the toolbar is visible
        MainToolbarRepo().setToolbarVisibility(true)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = offset,
            size = size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        TutorialLabel(
            label,
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            Rect(offset, size).topCenter,
            true,
        )
    }
}

/**
 * Step 3 of the base sequence: a circular highlight over the library button, with the label below
 * it and a skip button that is always shown.
 */
@Composable
fun TapToOpenLibrary(
    currentStep: Int,
    totalSteps: Int,
    libraryPosition: Rect,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
    onSkip: () -> Unit,
) {
    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val density = LocalDensity.current
    // Example with a 0 left inset and a 63px top inset: library bounds (900, 100, 1020, 220) give
    // an offset of (900, 37) and a size of 120 x 120, so Rect(offset, size).bottomCenter is (960,
    // 157).
    val offset = with(density) {
        Offset(
            libraryPosition.left - startPadding.toPx(),
            libraryPosition.top - topPadding.toPx(),
        )
    }
    val size = Size(
        libraryPosition.right - libraryPosition.left,
        libraryPosition.bottom - libraryPosition.top,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = offset,
            size = size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = true,
        )

        TutorialLabel(
            stringResource(R.string.tutorial_tap_to_open_library),
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            Rect(offset, size).bottomCenter,
            false,
        )

        SkipButton(onSkip)
    }
}

/**
 * Same geometry as TapToOpenLibrary, applied to the reading plans button with a circular
 * highlight; it is used as step 4 of ReadingTheBibleTutorial.
 */
@Composable
private fun TapToOpenReadingPlans(
    currentStep: Int,
    totalSteps: Int,
    readingPlansPosition: Rect,
    paddingValues: PaddingValues,
    onContinueTutorial: () -> Unit,
    onSkip: () -> Unit,
) {
    val direction = LayoutDirection.Ltr
    val startPadding = paddingValues.calculateLeftPadding(direction)
    val topPadding = paddingValues.calculateTopPadding()
    val density = LocalDensity.current
    val offset = with(density) {
        Offset(
            readingPlansPosition.left - startPadding.toPx(),
            readingPlansPosition.top - topPadding.toPx(),
        )
    }
    val size = Size(
        readingPlansPosition.right - readingPlansPosition.left,
        readingPlansPosition.bottom - readingPlansPosition.top,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = offset,
            size = size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = true,
        )

        TutorialLabel(
            stringResource(R.string.startup_tutorial_tap_to_reading_plan),
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            Rect(offset, size).bottomCenter,
            false,
        )

        SkipButton(onSkip)
    }
}

/**
 * Rectangular highlight of the study centre control, used as step 4 of StudyingTheBibleTutorial;
 * the label's anchor and last argument depend on screen orientation.
 */
@Composable
private fun TapToOpenStudyCenter(
    currentStep: Int,
    totalSteps: Int,
    studyCenterPosition: Rect,
    paddingValues: PaddingValues,
    onContinueTutorial: () -> Unit,
    onSkip: () -> Unit,
) {
    // Read from LocalConfiguration, so rotating the device recomposes this step with the other
    // label placement.
    val screenOrientationLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val direction = LayoutDirection.Ltr
    val startPadding = paddingValues.calculateLeftPadding(direction)
    val topPadding = paddingValues.calculateTopPadding()
    val density = LocalDensity.current
    val offset = with(density) {
        Offset(
            studyCenterPosition.left - startPadding.toPx(),
            studyCenterPosition.top - topPadding.toPx(),
        )
    }
    val size = Size(
        studyCenterPosition.right - studyCenterPosition.left,
        studyCenterPosition.bottom - studyCenterPosition.top,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = offset,
            size = size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        // In landscape the label goes below the target with false; in portrait it goes above the
        // target with true.
        TutorialLabel(
            stringResource(R.string.startup_tutorial_tap_open_study_center),
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            if (screenOrientationLandscape) Rect(offset, size).bottomCenter else Rect(offset, size).topCenter,
            !screenOrientationLandscape,
        )

        SkipButton(onSkip)
    }
}

/**
 * Step 2 of the base sequence: a rectangular highlight of the main verse chooser, with the label
 * at its bottom centre and an unconditional skip button.
 */
@Composable
fun TapToSelectVerse(
    currentStep: Int,
    totalSteps: Int,
    selectVerseRect: Rect,
    safeDrawingPadding: PaddingValues,
    onContinueTutorial: () -> Unit,
    onSkip: () -> Unit,
) {
    val direction = LayoutDirection.Ltr
    val startPadding = safeDrawingPadding.calculateLeftPadding(direction)
    val topPadding = safeDrawingPadding.calculateTopPadding()
    val density = LocalDensity.current
    val verseChooserRect = with(density) {
        Rect(
            selectVerseRect.left - startPadding.toPx(),
            selectVerseRect.top - topPadding.toPx(),
            selectVerseRect.right - startPadding.toPx(),
            selectVerseRect.bottom - topPadding.toPx(),
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        DimBackgroundAndHighlightTarget(
            offset = verseChooserRect.topLeft,
            size = verseChooserRect.size,
            onTouchInsideTargetRect = onContinueTutorial,
            onTouchOutsideTargetRect = onContinueTutorial,
            dimBackground = true,
            circular = false,
        )

        TutorialLabel(
            stringResource(R.string.tutorial_tap_to_change_verses),
            stringResource(R.string.string_of_string).format(currentStep, totalSteps),
            verseChooserRect.bottomCenter,
            false,
        )

        SkipButton(onSkip)
    }
}

/**
 * Renders steps 1 to 3 through the base sequence and adds the reading plans pointer as step 4. For
 * each step only one of the two when blocks matches, so the overlays never stack.
 */
@Composable
fun ReadingTheBibleTutorial(
    currentStep: Int,
    totalSteps: Int,
    libraryPosition: Rect,
    readingPlansPosition: Rect,
    safeDrawingPadding: PaddingValues,
    onSkip: () -> Unit,
    onNextStep: () -> Unit,
) {
    // Invoke the Base Tutorial for the first few steps
    BaseTutorialChoreographer(
        currentStep,
        totalSteps,
        libraryPosition,
        safeDrawingPadding,
        onSkip = onSkip,
        onNextStep = onNextStep,
    )

    // Only step 4 is handled here; past totalSteps neither this block nor the base sequence draws
    // anything.
    when (currentStep) {
        4 -> {
            TapToOpenReadingPlans(
                currentStep,
                totalSteps,
                readingPlansPosition,
                safeDrawingPadding,
                onNextStep,
                onSkip,
            )
        }
    }
}

/**
 * Reuses base steps 1 to 3, then adds step 4, the study centre pointer, and step 5, the bottom bar
 * highlight.
 */
@Composable
private fun StudyingTheBibleTutorial(
    currentStep: Int,
    totalSteps: Int,
    libraryButtonPosition: Rect,
    studyCenterPosition: Rect,
    studyCenterBottomBarPosition: Rect,
    paddingValues: PaddingValues,
    invokeSkip: () -> Unit,
    invokeNextStep: () -> Unit,
) {
    // Invoke the Base Tutorial for the first few steps
    BaseTutorialChoreographer(
        currentStep,
        totalSteps,
        libraryButtonPosition,
        paddingValues,
        onSkip = invokeSkip,
        onNextStep = invokeNextStep,
    )

    when (currentStep) {
        4 -> {
            // Created inside the step 4 branch, so this scope is discarded once the step moves on.
            val scope = rememberCoroutineScope()
            TapToOpenStudyCenter(
                currentStep,
                totalSteps,
                studyCenterPosition,
                paddingValues,
                {
                    // Inside the coroutine, the split window, opened during step 2, is closed
                    // first, and the step advances only after that call returns, unlike the base
                    // steps that advance without waiting.
                    scope.launch {
                        SplitWindowRepo().updateSplitWindowOpen(false)
                        invokeNextStep()
                    }
                },
                invokeSkip,
            )
        }

        // Step 5 passes invokeNextStep directly and shows no skip button, so any tap ends this
        // sequence when totalSteps is 5.
        5 -> {
            val rgText = stringResource(R.string.startup_tutorial_rg_library_content)

            HighlightStudyCenterBottomBar(
                rgText,
                currentStep,
                totalSteps,
                studyCenterBottomBarPosition,
                paddingValues,
                invokeNextStep,
            )
        }
    }
}

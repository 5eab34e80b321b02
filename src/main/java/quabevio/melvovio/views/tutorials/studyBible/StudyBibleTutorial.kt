/*
 * Runs a four-step highlight walkthrough that draws one highlight composable at a time. It
 * advances when that highlight reports that the user continued. A single remembered counter picks
 * which highlight is drawn, and every highlight gets the same continue callback. onDone fires once
 * the counter passes the last step.
 */
package quabevio.melvovio.views.tutorials.studyBible

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.views.tutorials.firstRun.HighlightMainWebTextViewWithLabel
import quabevio.melvovio.views.tutorials.firstRun.HighlightSplitVerseChooser
import quabevio.melvovio.views.tutorials.firstRun.HighlightSplitWebTextViewWithLabel
import quabevio.melvovio.views.tutorials.firstRun.HighlightStudyCenterBottomBar
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

@Composable
fun StudyBibleTutorial(onDone: () -> Unit) {
    // The step counter starts at 1. remember keeps it across recompositions, but it starts over at
    // 1 if this composable leaves composition and comes back.
    var shownHighlight: Int by remember { mutableStateOf(1) }

    // Example: at step 4 the counter becomes 5 and onDone runs. The when below then matches no
    // branch, so nothing is drawn while the caller reacts.
    fun showNextHighlight() {
        shownHighlight++

        if (shownHighlight > 4) {
            onDone()
        }
    }

    // The safe-drawing insets are turned into padding once and passed to every highlight, so each
    // overlay gets the same inset padding.
    val contentPadding = WindowInsets.safeDrawing.asPaddingValues()

    when (shownHighlight) {
        // Each branch passes the literal 4 as totalSteps. That value must stay equal to the limit
        // checked in showNextHighlight, or the shown step count and the real end will disagree.
        1 -> HighlightMainWebTextViewWithLabel(
            label = stringResource(R.string.sb_bible_open_in_main),
            currentStep = shownHighlight,
            totalSteps = 4,
            safeDrawingPadding = contentPadding,
            onContinueTutorial = ::showNextHighlight
        )
        2 -> HighlightSplitWebTextViewWithLabel(
            label = stringResource(R.string.sb_notes_open_in_parallel),
            currentStep = shownHighlight,
            totalSteps = 4,
            safeDrawingPadding = contentPadding,
            onContinueTutorial = ::showNextHighlight
        )
        3 -> HighlightSplitVerseChooser(
            label = stringResource(R.string.sb_navigation_set_to_list),
            currentStep = shownHighlight,
            totalSteps = 4,
            safeDrawingPadding = contentPadding,
            onContinueTutorial = ::showNextHighlight
        )
        // Only the last step reads the bottom bar position, collected from TutorialRepo as
        // lifecycle-aware state. This step recomposes whenever that position changes.
        4 -> HighlightStudyCenterBottomBar(
            label = stringResource(R.string.sb_try_resource_guide),
            currentStep = shownHighlight,
            totalSteps = 4,
            bottomStudyBarPosition = TutorialRepo.bottomBarPosition.collectAsStateWithLifecycle().value,
            safeDrawingPadding = contentPadding,
            onContinueTutorial = ::showNextHighlight
        )
    }
}

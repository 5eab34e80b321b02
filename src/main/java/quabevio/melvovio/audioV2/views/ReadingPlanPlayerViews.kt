/*
 * Draws the reading plan part of the audio player: a plan label with a progress bar, and an
 * overlay holding a timed "continuing to" splash and the reading-complete buttons. Every
 * composable here reads one ReadingPlanUiState and writes nothing back except through its
 * callbacks. Side effects run in LaunchedEffect blocks (the plan-complete dialog, the error toast,
 * the splash timer), and each one ends by calling back into the state to acknowledge that it ran.
 * The Done and Complete Plan buttons go to the caller's onDoneReading, while Next Reading calls
 * the state's own playNextReading.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.audioV2.stateModels.ReadingCompleteState
import quabevio.melvovio.audioV2.stateModels.ReadingPlanUiState
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

/**
 * Reading plan label with a progress bar below it.
 */
@Composable
fun ReadingPlanProgress(
    readingPlan: ReadingPlanUiState,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = readingPlan.planLabel,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(Modifier.height(6.dp))

        // Progress is passed as a lambda, so the bar reads the value when it draws. A change in
        // progress then redraws only the bar and does not recompose the column. A gap size of zero
        // joins the indicator and its track with no gap between them.
        LinearProgressIndicator(
            progress = { readingPlan.progress },
            modifier = Modifier.fillMaxWidth(),
            color = QuabeVioTheme.colors.otAccentColor,
            trackColor = QuabeVioTheme.colors.otAccentColor66,
            gapSize = 0.dp
        )
    }
}

/**
 * Overlay for the reading plan player. Two states:
 *  - "Continuing to X" splash (auto-dismisses after 3s) — handled by [ContinuingTo].
 *  - "Reading Complete" buttons (Done / Next Reading or just Complete Plan).
 */
@Composable
fun ReadingPlanOverlay(
    readingPlan: ReadingPlanUiState,
    onDoneReading: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is taken during composition so both effects below can use it to launch the
    // dialog and show the toast.
    val context = LocalContext.current

    // Launch the plan-complete dialog when the state asks for it.
    LaunchedEffect(readingPlan.showPlanCompleteDialog) {
        // The effect also runs when the flag turns false, so this check stops the dialog from
        // opening on that change. The acknowledgement afterwards lets the state clear the flag, so
        // the dialog is not launched again if the overlay leaves composition and comes back while
        // the flag is still true.
        if (readingPlan.showPlanCompleteDialog) {
            ReadingPlanCompleteDialog.launch(context, readingPlan.planId, true)
            readingPlan.onPlanCompleteDialogShown()
        }
    }

    // Show a toast for a pending playback error message.
    LaunchedEffect(readingPlan.playbackErrorMessage) {
        // A null message means no error is waiting, so the effect returns early. Because the
        // effect is keyed on the message, the same text arriving again without the value changing
        // in between shows no second toast.
        val message = readingPlan.playbackErrorMessage ?: return@LaunchedEffect
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()
        readingPlan.onPlaybackErrorShown()
    }

    // Both children are centred on top of each other. The splash is drawn first, so if the buttons
    // are shown at the same time they appear above it.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        ContinuingTo(readingPlan, Modifier.align(Alignment.Center))

        if (readingPlan.isReadingComplete) {
            ReadingCompleteButtons(
                state = readingPlan,
                onCompleteReading = onDoneReading,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

@Composable
private fun ContinuingTo(state: ReadingPlanUiState, modifier: Modifier = Modifier) {
    AnimatedVisibility(
        visible = state.showContinuingTo,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The timer sits inside the animated content, so it starts only when the splash becomes
        // visible and is cancelled when the splash leaves composition. A new continuingTo value
        // restarts the full three-second wait. For example, if the target changes after two
        // seconds, the splash stays up for three more seconds.
        LaunchedEffect(state.continuingTo) {
            delay(3.seconds)
            state.dismissContinuingTo()
        }

        Surface(
            shape = RoundedCornerShape(2.dp),
            color = MelvoVioCustomColors.OT_BLACK_1_DE
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 30.dp, vertical = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.dr_continuing_to),
                    color = QuabeVioTheme.colors.otWhite,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                Text(
                    text = state.continuingTo,
                    color = QuabeVioTheme.colors.otWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
private fun ReadingCompleteButtons(
    state: ReadingPlanUiState,
    onCompleteReading: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only PLAN_COMPLETE counts as the last reading. Any other value shows the Done and Next
    // Reading pair.
    val isLastReading = state.readingCompleteState == ReadingCompleteState.PLAN_COMPLETE

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val label = if (isLastReading) {
            stringResource(R.string.dr_reading_plan_is_complete)
        } else {
            stringResource(R.string.dr_reading_complete)
        }
        Text(
            text = label,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(10.dp))

        if (isLastReading) {
            // This single button calls the same callback as Done below, so ending the plan and
            // ending a reading take the same path in the caller.
            OTButton(
                text = stringResource(R.string.dr_complete_plan),
                onClick = onCompleteReading,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons have weight 1 and the spacer between them has a fixed width, so the
                // two buttons split the remaining width equally.
                OTButton(
                    text = stringResource(R.string.done),
                    onClick = onCompleteReading,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(10.dp))
                // The next-reading action is a function held on the state itself, not a parameter
                // of this composable.
                OTButton(
                    text = stringResource(R.string.next_reading),
                    onClick = state.playNextReading,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/*
 * Builds the audio player's surface in one of two forms. One form shows the verse follow-along,
 * the reading-plan overlay and the bookmark notice inside the scaffold padding. The other form
 * shows progress and a play/pause control for a connected player. Each public constructor fills
 * the fields its form does not read with no-op lambdas or fresh `false` states, so only the
 * matching `invoke` overload gets meaningful arguments. Both forms read everything from
 * `AudioPlayerUiState`. The only action this class performs itself is stopping playback before
 * navigating back.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.ui.compose.state.rememberProgressStateWithTickInterval
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * The player surface's content: the verse follow-along with the reading-plan overlay and the
 * bookmark notice (invoke with the scaffold padding), or the verse text, a linear and a circular
 * progress indicator and a play/pause button (invoke without arguments).
 */
internal class PlayerSurfaceContent private constructor(
    private val audioUiState: AudioPlayerUiState,
    private val showBookmarkCreated: MutableState<Boolean>,
    private val onBack: () -> Unit,
    private val onNavigate: (NavKey) -> Unit,
    private val togglePlayAudio: () -> Unit,
    private val isPlaying: MutableState<Boolean>,
) {
    /**
     * Builds the follow-along form: `togglePlayAudio` becomes a no-op and `isPlaying` a fresh
     * `false` state, since `invoke(scaffoldPadding)` never reads them.
     */
    constructor(
        audioUiState: AudioPlayerUiState,
        showBookmarkCreated: MutableState<Boolean>,
        onBack: () -> Unit,
        onNavigate: (NavKey) -> Unit
    ) : this(audioUiState, showBookmarkCreated, onBack, onNavigate, {}, mutableStateOf(false))

    /**
     * Builds the progress form: the bookmark flag, `onBack` and `onNavigate` get inert defaults,
     * since `invoke()` never reads them.
     */
    constructor(
        audioUiState: AudioPlayerUiState,
        togglePlayAudio: () -> Unit,
        isPlaying: MutableState<Boolean>,
    ) : this(audioUiState, mutableStateOf(false), {}, {}, togglePlayAudio, isPlaying)

    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        // Children are stacked in the `Box`, so the overlay and the bookmark notice draw on top of
        // the scrolling verse text.
        Box(
            modifier = Modifier.padding(scaffoldPadding).fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // `!= true` shows the verses when there is no reading plan (null != true) or the plan
            // is not complete. The verses are hidden only when `isReadingComplete` is exactly
            // true.
            if (audioUiState.readingPlan?.isReadingComplete != true) {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { VerseFollowAlong(audioUiState.verseReference) }
            }
            // The overlay is drawn whenever a plan exists, complete or not. When reading is
            // complete, the overlay is the only layer under the notice.
            audioUiState.readingPlan?.let { plan ->
                ReadingPlanOverlay(
                    readingPlan = plan,
                    onDoneReading = { stopPlaybackAndDismiss(audioUiState, onBack) },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Visibility follows `showBookmarkCreated`, so setting that state to false fades the
            // notice out at the top center.
            AnimatedVisibility(
                visible = showBookmarkCreated.value,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = fadeIn(), exit = fadeOut()
            ) {
                // `this` is the `AnimatedVisibilityScope`, handed to the notice along with the
                // flag and the navigation callback.
                BookmarkCreatedContent(showBookmarkCreated, onNavigate).invoke(this)
            }
        }
    }

    @Composable
    operator fun invoke() {
        // Nothing to show progress for until the view model has connected a player.
        val player = audioUiState.player ?: return

        // Children run top to bottom, and the weighted `Box` below takes whatever height is left.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The progress state is polled once per second (1000 ms), and both indicators read
            // from this one object.
            val progress =
                rememberProgressStateWithTickInterval(player, 1000L)
            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            Text(
                text = audioUiState.verseChooserText,
                color = QuabeVioTheme.colors.otWhite,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = 24.sp
            )
            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
            // The linear bar and the circular ring below compute the same fraction, so they always
            // agree.
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                progress = remember(progress) {
                    {
                        // The zero checks keep the division from running while the duration is
                        // unknown. For example, 30000 ms of 120000 ms gives 0.25, and a duration
                        // of 0 gives 0f. `remember(progress)` rebuilds the lambda only when the
                        // state object changes, while each call reads the current position.
                        if (progress.currentPositionMs != 0L && progress.durationMs != 0L)
                            progress.currentPositionMs.toFloat() / progress.durationMs
                        else 0f
                    }
                },
                color = MelvoVioCustomColors.OT_WHITE_1,
                trackColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                gapSize = 0.dp
            )
            // `weight(1f)` gives this `Box` the Column's remaining height, so the 150 dp control
            // is centered in the space below the bar.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(), contentAlignment = Alignment.Center
            ) {
                // Both the ring and the button fill this 150 dp box, so the ring draws around the
                // play/pause icon.
                Box(modifier = Modifier.size(150.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.fillMaxSize(),
                        trackColor = QuabeVioTheme.colors.otWhite,
                        color = QuabeVioTheme.colors.otAccentColor,
                        strokeWidth = 7.dp,
                        gapSize = 0.dp,
                        progress = remember(progress) {
                            {
                                if (progress.currentPositionMs != 0L && progress.durationMs != 0L)
                                    progress.currentPositionMs.toFloat() / progress.durationMs
                                else 0f
                            }
                        },
                    )

                    // The icon swaps between pause and play by reading `isPlaying`. A tap only
                    // calls `togglePlayAudio`, so the caller must update that state for the icon
                    // to change.
                    IconButton(
                        modifier = Modifier.size(150.dp), onClick = togglePlayAudio
                    ) {
                        Icon(
                            modifier = Modifier.size(150.dp),
                            imageVector = if (isPlaying.value) Icons.Default.Pause
                            else Icons.Default.PlayArrow,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otWhite
                        )
                    }
                }
            }
        }
    }

    /**
     * Playback is stopped before `onBack`, so audio does not keep running after the surface is
     * dismissed.
     */
    private fun stopPlaybackAndDismiss(state: AudioPlayerUiState, onBack: () -> Unit) {
        state.stopAudioPlayback()
        onBack()
    }
}

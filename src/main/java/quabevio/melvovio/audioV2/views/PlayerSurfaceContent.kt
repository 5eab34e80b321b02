package quabevio.melvovio.audioV2.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState

internal class PlayerSurfaceContent(
    private val audioUiState: AudioPlayerUiState,
    private val showBookmarkCreated: MutableState<Boolean>,
    private val onBack: () -> Unit,
    private val onNavigate: (NavKey) -> Unit
) {
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        Box(
            modifier = Modifier.padding(scaffoldPadding).fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The follow-along shows when there is no reading plan or the plan is unfinished,
            // because a null plan makes the comparison false.
            if (audioUiState.readingPlan?.isReadingComplete != true) {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) { VerseFollowAlong(audioUiState.verseReference) }
            }
            // Box children draw in order, so the plan overlay sits above the follow-along column.
            audioUiState.readingPlan?.let { plan ->
                ReadingPlanOverlay(
                    readingPlan = plan,
                    onDoneReading = { stopPlaybackAndDismiss(audioUiState, onBack) },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // The bookmark notice comes last so it draws above both the column and the overlay.
            AnimatedVisibility(
                visible = showBookmarkCreated.value,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = fadeIn(), exit = fadeOut()
            ) {
                BookmarkCreatedContent(showBookmarkCreated, onNavigate).invoke(this)
            }
        }
    }

    /**
     * Playback stops before onBack so audio does not keep running after leaving.
     */
    private fun stopPlaybackAndDismiss(state: AudioPlayerUiState, onBack: () -> Unit) {
        state.stopAudioPlayback()
        onBack()
    }
}

/*
 * Composes Controls from the player UI state, passing on the player, the progress ticker, the
 * Bible flag and the state's play, pause, rewind and forward callbacks unchanged; it holds no
 * state of its own.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.runtime.Composable
import androidx.media3.ui.compose.state.ProgressStateWithTickInterval
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState

internal class PlayerSurfaceControls(
    private val audioUiState: AudioPlayerUiState,
    private val progressState: ProgressStateWithTickInterval,
    private val isBible: Boolean,
) {
    @Composable
    operator fun invoke() {
        Controls(
            player = audioUiState.player,
            interval = progressState,
            isBible = isBible,
            onPlay = audioUiState.playAudio,
            onPause = audioUiState.pauseAudio,
            onRewind = audioUiState.rewindAudio,
            onForward = audioUiState.forwardAudio,
        )
    }
}

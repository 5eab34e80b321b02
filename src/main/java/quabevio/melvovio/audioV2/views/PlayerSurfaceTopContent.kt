/*
 * Builds the upper part of the audio player screen as a start-aligned column: the top bar, then
 * the timeline when a player exists, then the cover with details. Every value comes from the
 * AudioPlayerUiState passed in. The bookmark action sets the shared bookmark-created flag on
 * success and shows a short toast on failure.
 */
package quabevio.melvovio.audioV2.views

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.media3.ui.compose.state.ProgressStateWithTickInterval
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import unnamed.AudioBookProduct

internal class PlayerSurfaceTopContent(
    private val audioUiState: AudioPlayerUiState,
    private val onBack: () -> Unit,
    private val onNavigate: (NavKey) -> Unit,
    private val context: Context,
    private val progressState: ProgressStateWithTickInterval,
    private val showBookmarkCreated: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val iAudioBook = audioUiState.iAudioBook
            // A null book gives false without reaching the cast; otherwise the book is read as an
            // AudioBookProduct and asked whether it is a Bible.
            val isBible = iAudioBook != null && (iAudioBook as AudioBookProduct).isBible()

            AudioTopBar(
                isBible = isBible,
                productId = audioUiState.audioProductId,
                onBack = onBack,
                onNavigate = onNavigate,
                stopAudioPlayback = audioUiState.stopAudioPlayback,
            )

            // The timeline is left out entirely while the state has no player.
            audioUiState.player?.let { player ->
                AudioTimeline(
                    progressState = progressState,
                    player = player,
                    verseChooserText = audioUiState.verseChooserText,
                    audioProductId = audioUiState.audioProductId,
                    onNavigate = onNavigate,
                )
            }

            // Resolved here because stringResource is composable and can't be called inside the
            // click lambda below.
            val errorMessage = stringResource(R.string.error_an_unknown_err_occurred)
            AudioImageAndDetails(
                iAudioBook = audioUiState.iAudioBook,
                readingPlan = audioUiState.readingPlan,
                addBookmarkAndDismissDialog = {
                    audioUiState
                        .createBookmark
                        .invoke()
                        ?.let {
                            // A non-null result from createBookmark raises the flag. The let block
                            // yields Unit, so the run branch runs only when createBookmark
                            // returned null.
                            showBookmarkCreated.value = true
                        } ?: run {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                },
                onNavigate = onNavigate,
            )
        }
    }
}

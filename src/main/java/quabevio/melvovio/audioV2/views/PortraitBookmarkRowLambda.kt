package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import unnamed.AudioBookProduct

internal class PortraitBookmarkRowLambda(
    private val audioUiState: AudioPlayerUiState,
    private val showBookmarkAdded: () -> Unit
) {

    companion object {
        fun createBookmarkAndNotify(
            audioUiState: AudioPlayerUiState,
            showBookmarkAdded: () -> Unit
        ) {
            // The notice follows creation, so it never appears if createBookmark throws.
            audioUiState.createBookmark()
            showBookmarkAdded()
        }
    }

    @Composable
    operator fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
        // Two square buttons side by side, separated by a 16.dp gap.
        val buttonSize = (boxWithConstraints.maxWidth - 16.dp) / 2

        // For a 360.dp box each button is 172.dp, and SpaceBetween puts the leftover 16.dp between
        // them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            RewindSurface(
                rewind = audioUiState.rewindAudio,
                isBible = audioUiState.let {
                    // The null check short-circuits, so the cast runs only when a book exists;
                    // with none, the replay icon is shown. A book of another type makes the cast throw.
                    it.iAudioBook != null && (it.iAudioBook as AudioBookProduct).isBible()
                },
                maxSize = buttonSize,
                modifier = Modifier.size(buttonSize)
            )

            BookmarkSurface(
                bookmark = { createBookmarkAndNotify(audioUiState, showBookmarkAdded) },
                maxSize = buttonSize,
                modifier = Modifier.size(buttonSize)
            )
        }
    }
}

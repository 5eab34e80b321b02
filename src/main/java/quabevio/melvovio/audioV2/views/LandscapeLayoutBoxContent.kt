/*
 * Lays out the bookmark and rewind controls as two equal squares stacked in a full-height column,
 * sized from the height of the enclosing BoxWithConstraints. The constructor holds the player UI
 * state and a confirmation callback, and invoke must be called from inside a BoxWithConstraints
 * content block to read its scope. A bookmark tap goes through onBookmarkClick, while rewind is
 * wired straight to the state's rewindAudio.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import unnamed.AudioBookProduct

class LandscapeLayoutBoxContent(
    private val audioUiState: AudioPlayerUiState,
    private val showBookmarkAdded: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: BoxWithConstraintsScope,
    ) {

        val maxHeight = scope.maxHeight

        // For a maxHeight of 216.dp, each square is (216 - 16) / 2 = 100.dp, and the 16.dp left
        // over becomes the gap that SpaceBetween puts between them.
        val padding = 16.dp

        // Two square buttons share the available height
        val height = (maxHeight - padding) / 2

        // The bookmark lambda is remembered with both constructor values as keys, so it is rebuilt
        // only when one of them changes. isBible is false when no book is loaded.
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            content = {
                BookmarkSurface(
                    maxSize = height,
                    modifier = Modifier.size(height),
                    bookmark = remember(audioUiState, showBookmarkAdded) {
                        {
                            onBookmarkClick(audioUiState, showBookmarkAdded)
                        }
                    }
                )

                RewindSurface(
                    maxSize = height,
                    modifier = Modifier.size(height),
                    rewind = audioUiState.rewindAudio,
                    isBible = audioUiState.iAudioBook?.let { (it as AudioBookProduct).isBible() } == true,
                )
            })
    }

    companion object {
        //Bookmark
        fun onBookmarkClick(audioUiState: AudioPlayerUiState, showBookmarkAdded: () -> Unit) {
            // The bookmark is created before the confirmation callback runs.
            audioUiState.createBookmark()
            showBookmarkAdded()
        }
    }

}

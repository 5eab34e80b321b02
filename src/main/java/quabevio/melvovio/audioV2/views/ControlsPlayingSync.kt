/*
 * Mirrors the player's playing flag into Compose state. It copies the current value once, then
 * copies it again on every isPlaying-changed event. A null player returns at once and leaves the
 * state untouched.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.listen
import androidx.media3.exoplayer.ExoPlayer

internal class ControlsPlayingSync(
    private val player: ExoPlayer?,
    private val isPlaying: MutableState<Boolean>
) {

    companion object {
        private fun onPlaybackEvents(
            player: ExoPlayer,
            isPlaying: MutableState<Boolean>,
            listenedPlayer: Player,
            events: Player.Events
        ) {
            if (events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
                // Reads player.isPlaying directly rather than from the event, and events that lack
                // this flag are ignored.
                isPlaying.value = player.isPlaying
            }
        }
    }

    // Keeps the playing state in sync with the player until the coroutine is cancelled.
    suspend fun invoke() {
        val exoPlayer = player ?: return
        // This first copy covers any change made before the listener attaches.
        isPlaying.value = exoPlayer.isPlaying

        exoPlayer.listen { events ->
            onPlaybackEvents(exoPlayer, this@ControlsPlayingSync.isPlaying, this, events)
        }
    }
}

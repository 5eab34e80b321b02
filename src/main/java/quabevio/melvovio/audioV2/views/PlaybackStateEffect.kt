/*
 * Mirrors the ExoPlayer playing flag into a Compose MutableState. PlaybackStateEffect sets the
 * starting value, then suspends in listen and hands each event batch to onPlayerEvents.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.listen
import androidx.media3.exoplayer.ExoPlayer
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState

// Keeps the playing state in sync with the player until the coroutine is cancelled
internal suspend fun PlaybackStateEffect(
    audioUiState: AudioPlayerUiState, isPlaying: MutableState<Boolean>
) {
    // With no player, it returns at once and isPlaying keeps its previous value.
    val player = audioUiState.player ?: return
    // The listener only reports later changes, so the current value is copied first.
    isPlaying.value = player.isPlaying
    player.listen { events ->
        onPlayerEvents(player, isPlaying, this, events)
    }
}

internal fun onPlayerEvents(
    player: ExoPlayer, isPlaying: MutableState<Boolean>, player1: Player, events: Player.Events
) {
    // All other event types are ignored.
    if (events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
        isPlaying.value = player.isPlaying
    }
}

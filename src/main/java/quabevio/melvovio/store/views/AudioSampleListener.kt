/*
 * Mirrors an ExoPlayer's playback into Compose state. Play and pause changes are written straight
 * to a boolean state, and the duration is copied whenever the player reports it is ready.
 */
package quabevio.melvovio.store.views

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

class AudioSampleListener internal constructor(private val isPlayingState: MutableState<Boolean>, private val player: ExoPlayer, private val durationState: MutableLongState) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isPlayingState.value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Other playback states leave the last stored duration unchanged.
        if (playbackState == Player.STATE_READY) {
            // The player reports a negative duration while it is still unknown
            durationState.longValue = player.duration.coerceAtLeast(0L)
        }
    }
}

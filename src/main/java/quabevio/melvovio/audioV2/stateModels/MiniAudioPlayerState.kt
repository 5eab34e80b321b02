/*
 * Describes a compact player's visibility, playback flag, product, book, player and track;
 * defaults give a hidden, not-playing, book-less player.
 */
package quabevio.melvovio.audioV2.stateModels

import androidx.media3.exoplayer.ExoPlayer
import unnamed.AudioBook

data class MiniAudioPlayerState(
    val isVisible: Boolean = false,
    val isPlaying: Boolean = false,
    val productId: Long = -1L,
    val iAudioBook: AudioBook? = null,
    val player: ExoPlayer? = null,
    val trackTitle: String = ""
)

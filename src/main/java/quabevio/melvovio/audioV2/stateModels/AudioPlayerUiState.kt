package quabevio.melvovio.audioV2.stateModels

import androidx.media3.exoplayer.ExoPlayer
import unnamed.AudioBook
import unnamed.AudioBookProduct
import unnamed.ManagedTableRecord

/**
 * copy() carries the action lambdas over unchanged, so a derived state still calls the same
 * actions.
 */
data class AudioPlayerUiState(
    val audioProductId: Long,
    val iAudioBook: AudioBook?,
    val player: ExoPlayer? = null,
    val isConnecting: Boolean = true,
    val isPreparing: Boolean = false,
    val verseChooserText: String = "",
    val verseReference: String? = null,
    val volume: Int = -1,
    val showVolumeSlider: Boolean = false,
    val speed: Float? = null,
    val readingPlan: ReadingPlanUiState? = null,
    val playAudio: () -> Unit,
    val pauseAudio: () -> Unit,
    val rewindAudio: () -> Unit,
    val forwardAudio: () -> Unit,
    val stopAudioPlayback: () -> Unit,
    val playBookmark: (ManagedTableRecord) -> Unit,
    val createBookmark: () -> ManagedTableRecord?,
    val updateVolume: () -> Unit,
    val onUpdateVolumeSliderShown: (Boolean) -> Unit,
    val updateSpeed: (Float) -> Unit
) {
    /**
     * Loading covers both phases, and isConnecting defaults to true, so a freshly built state
     * reports loading until that flag is cleared.
     */
    val isLoading: Boolean
        get() = isConnecting || isPreparing

    /** True for an audio Bible, whose rewind goes back a chapter. */
    val isBible: Boolean
        get() = (iAudioBook as? AudioBookProduct)?.isBible() == true

    /** Saves a bookmark at the playing position, for callers that do not need it back. */
    val addBookmark: () -> Unit
        get() = { createBookmark() }
}

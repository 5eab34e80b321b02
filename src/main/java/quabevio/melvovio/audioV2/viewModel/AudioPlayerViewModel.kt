/*
 * Holds one immutable AudioPlayerUiState in a StateFlow and replaces it with copies as the service
 * connection, the audio event bus, the volume keys and the UI's own callbacks change things. The
 * callbacks are put into the state once, at construction. Each one reads connector.mediaService or
 * connector.player only when it is invoked, so an action taken while no service is bound does
 * nothing. AudioStatus events arrive through the event bus registration made in init. onCleared
 * undoes that registration and also drops the connection.
 */
package quabevio.melvovio.audioV2.viewModel

import android.app.Application
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.Subscribe
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.util.AudioSpeedHelper
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.AudioServiceConnector
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import unnamed.AudioLocation
import unnamed.ManagedTableRecord

/**
 * State of the player screens for one product (or reading plan, planId != -1): connects to
 * MediaPlayerService through AudioServiceConnector and turns the UI's actions into service calls.
 */
class AudioPlayerViewModel(
    application: Application,
    private val productId: Long,
    private val autoPlay: Boolean,
    private val planId: Long = -1L
) : AndroidViewModel(application) {

    /**
     * Built with the same product, auto-play flag and plan as this model; nothing is started until
     * connect() calls it.
     */
    private val connector = AudioServiceConnector(application, productId, autoPlay, planId)
    private val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The product's audio book, opened once: the state's iAudioBook and the rewind/forward choice read it. */
    private val audioBook = AudioUtil.GetAudioBook(productId)

    /**
     * The initial volume is read from the music stream here and read again only by updateVolume
     * and the volume keys, so a change made elsewhere shows up only after one of those runs.
     */
    private val _uiState = MutableStateFlow(
        AudioPlayerUiState(
            audioProductId = productId,
            iAudioBook = audioBook,
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
            playAudio = { connector.mediaService?.play() },
            pauseAudio = { connector.mediaService?.pause() },
            rewindAudio = { rewind() },
            forwardAudio = { forward() },
            stopAudioPlayback = { stopPlayback() },
            playBookmark = { bookmark -> playBookmark(bookmark) },
            createBookmark = { createBookmark() },
            updateVolume = { updateVolume() },
            onUpdateVolumeSliderShown = { shown -> _uiStateUpdate { it.copy(showVolumeSlider = shown) } },
            updateSpeed = { speed -> updateSpeed(speed) }
        )
    )
    val uiState: StateFlow<AudioPlayerUiState> = _uiState.asStateFlow()

    /**
     * Guards connect() against a second start; stopPlayback clears it, so the next connect()
     * starts and binds again.
     */
    private var connected = false

    init {
        EventBusAudio.getDefault().register(this)
    }

    /**
     * MutableStateFlow.update retries change until its compare-and-set succeeds, so change may run
     * more than once and must only build a copy from its argument.
     */
    private inline fun _uiStateUpdate(change: (AudioPlayerUiState) -> AudioPlayerUiState) {
        _uiState.update(change)
    }

    /** Starts and binds the service once; later calls do nothing. */
    fun connect() {
        if (connected) return
        connected = true
        connector.connect(
            onConnectingChanged = { connecting ->
                _uiStateUpdate { it.copy(isConnecting = connecting, player = connector.player) }
            },
            onPreparingChanged = { preparing ->
                _uiStateUpdate { it.copy(isPreparing = preparing, player = connector.player) }
            },
            onPlayingChanged = { _ ->
                _uiStateUpdate { it.copy(player = connector.player) }
            }
        )
    }

    /**
     * A missing audio book counts as not versified, so rewind and forward then use the ebook
     * steps.
     */
    private fun isVersified(): Boolean =
        audioBook?.isBibleResourceType == true

    private fun rewind() {
        val service = connector.mediaService ?: return
        if (isVersified()) service.versifiedRwd() else service.ebookRwd()
    }

    private fun forward() {
        val service = connector.mediaService ?: return
        if (isVersified()) service.versifiedFwd() else service.ebookFwd()
    }

    private fun stopPlayback() {
        connector.mediaService?.pause()
        // Unlike onCleared, this asks the connector to stop the service as well, after playback
        // has been paused.
        connector.disconnect(stopService = true)
        connected = false
    }

    /** Saves an audio annotation at the playing position (null when there is none to save). */
    private fun createBookmark(): ManagedTableRecord? {
        val location = connector.mediaService?.getCurrentLocation()
        // location is null while no service is bound; it is still handed to createAudioAnnotation,
        // and that call's result is returned as is.
        return AudioUtil.createAudioAnnotation(location, "Player")
    }

    /** Plays the annotation's product from its time location (track packed above the offset). */
    private fun playBookmark(bookmark: ManagedTableRecord) {
        val service = connector.mediaService ?: return
        // The product id comes from the annotation's own column, so a bookmark from another
        // product plays that product.
        service.prepareBook(bookmark.getInt64AtColumnNamed("product_id"), AudioUtil.audioLocationForAnnotation(bookmark), true)
    }

    /** Plays the product from start (its first track when null), as the verse chooser asks. */
    fun playFrom(productId: Long, start: AudioLocation?) {
        connector.mediaService?.prepareBook(productId, start, true)
    }

    private fun updateVolume() {
        _uiStateUpdate { it.copy(volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) }
    }

    private fun updateSpeed(speed: Float) {
        // With no player yet, the speed is still stored through AudioSpeedHelper and shown in the
        // state.
        connector.player?.setPlaybackSpeed(speed)
        AudioSpeedHelper.set(speed)
        _uiStateUpdate { it.copy(speed = speed) }
    }

    private fun changeVolume(direction: Int): Boolean {
        // Flags 0 shows no system volume panel; the state's showVolumeSlider takes its place. The
        // method returns true in every case.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0)
        _uiStateUpdate {
            it.copy(volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), showVolumeSlider = true)
        }
        return true
    }

    /** The volume keys move the music stream and show the player's slider. */
    fun handleVolumeUpKey(): Boolean = changeVolume(AudioManager.ADJUST_RAISE)

    fun handleVolumeDownKey(): Boolean = changeVolume(AudioManager.ADJUST_LOWER)

    @Subscribe
    fun onEvent(event: AudioStatus) {
        // Without a plan, only this product's events count: with productId 5, an event for product
        // 7 is ignored. With planId set, for example to 3, every event is taken. A null track
        // title or verse text keeps the previous value.
        if (event.productId != productId && planId == -1L) return
        _uiStateUpdate {
            it.copy(
                verseChooserText = event.trackTitle ?: it.verseChooserText,
                verseReference = event.verseText ?: it.verseReference,
                player = connector.player
            )
        }
    }

    override fun onCleared() {
        // Unregistering first keeps late events from updating a cleared model.
        EventBusAudio.getDefault().unregister(this)
        connector.disconnect()
        super.onCleared()
    }
}

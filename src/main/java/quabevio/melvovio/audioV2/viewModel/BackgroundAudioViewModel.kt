package quabevio.melvovio.audioV2.viewModel

import android.app.Application
import androidx.annotation.OptIn
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.common.listen
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import quabevio.melvovio.audio.events.AudioPlaybackStarted
import quabevio.melvovio.audio.events.AudioPlaybackStopped
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.AudioServiceConnector
import quabevio.melvovio.audioV2.stateModels.MiniAudioPlayerState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.Subscribe

/**
 * Listens on EventBusAudio from init until onCleared, and shows mini-player state for the
 * service's active product.
 */
class BackgroundAudioViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(MiniAudioPlayerState())
    val state: StateFlow<MiniAudioPlayerState> = _state.asStateFlow()

    private var connector: AudioServiceConnector? = null
    private var observeJob: Job? = null
    private var playerListenerJob: Job? = null
    private var playbackDismissed: Boolean = false

    init {
        EventBusAudio.getDefault().register(this)
        startObserving()
    }

    fun startObserving() {
        // One connection at a time. After a dismissal, only AudioStatus or AudioPlaybackStarted
        // clear the flag and allow reconnecting.
        if (connector != null || playbackDismissed) return

        //cancelling previous job if any
        observeJob?.cancel()
        observeJob =
            viewModelScope.launch {
                // Yield once before connecting to the service
                yield()
                // The flag or connector may have changed while suspended at the yield, so the
                // guard is checked again before a second connection is opened.
                if (connector != null || playbackDismissed) return@launch
                val c = AudioServiceConnector(getApplication(), -1L, false)
                val connected = c.connect(
                    { disconnected ->
                        if (!disconnected) {
                            onServiceConnected(c)
                        } else if (!playbackDismissed) {
                            onPlaybackStopped()
                        }
                    },
                    ::ignoreStatus,
                    { playing ->
                        if (!playbackDismissed) {
                            _state.update { it.copy(isPlaying = playing) }
                        }
                    },
                    false
                )
                if (connected) {
                    connector = c
                }
            }
    }

    private fun ignoreStatus(status: Boolean) {
        // no-op
    }

    /**
     * Builds the fully-resolved [MiniAudioPlayerState] from the connected service
     * and posts it in a single [StateFlow] update.
     */
    private fun onServiceConnected(connector: AudioServiceConnector) {
        if (playbackDismissed) return
        val activeProduct = connector.mediaService?.activeProduct ?: -1L
        val exoPlayer = connector.player
        // With no active product there is nothing to show, so the mini player hides and the
        // connection is dropped.
        if (activeProduct == -1L) {
            clearPlaybackState()
            this.connector?.disconnect()
            this.connector = null
            return
        }
        val book = AudioUtil.GetAudioBook(activeProduct)
        val trackTitle = exoPlayer?.mediaMetadata?.subtitle?.toString() ?: ""
        _state.update { current ->
            current.copy(
                isVisible  = true,
                isPlaying  = exoPlayer?.isPlaying == true,
                productId  = activeProduct,
                iAudioBook = book,
                trackTitle = current.trackTitle.takeIf { it.isNotEmpty() && current.productId == activeProduct }
                    ?: trackTitle,
                player     = exoPlayer
            )
        }
        attachPlayerListener(exoPlayer)
    }

    private fun attachPlayerListener(exoPlayer: ExoPlayer?) {
        // Cancelling the previous job ends its listen call, so only one player listener stays
        // attached.
        playerListenerJob?.cancel()
        if (exoPlayer == null) return
        playerListenerJob = viewModelScope.launch {
            exoPlayer.listen { events ->
                if (playbackDismissed) return@listen
                // Only playing-state and metadata changes update the mini-player state.
                if (events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
                    _state.update { it.copy(isPlaying = exoPlayer.isPlaying) }
                }
                if (events.contains(Player.EVENT_MEDIA_METADATA_CHANGED)) {
                    // Refresh trackTitle on metadata changes.
                    val t = exoPlayer.mediaMetadata.subtitle?.toString() ?: ""
                    // An empty subtitle never clears a title that is already shown.
                    if (t.isNotEmpty()) _state.update { it.copy(trackTitle = t) }
                    // Also refresh audioBook from the service.
                    refreshFromService(exoPlayer)
                }
            }
        }
    }

    /** Resets all playback state to the not-visible zero value. */
    private fun clearPlaybackState() {
        playerListenerJob?.cancel()
        playerListenerJob = null
        // Replaces the whole value, so trackTitle and productId are also lost. The next connect
        // cannot keep an old title.
        _state.value = MiniAudioPlayerState()
    }

    @OptIn(UnstableApi::class)
    fun togglePlayback() {
        val service = connector?.mediaService ?: return

        // Uses the cached state rather than asking the player, so it follows the last reported
        // playing flag.
        val currentlyPlaying = _state.value.isPlaying
        if (currentlyPlaying) {
            service.pause()
        } else {
            service.play()
        }
    }

    /** Refreshes isVisible/audioBook/exoPlayer from the live service.
     *
     * Uses [knownExoPlayer] when supplied, otherwise the connector's player. */
    private fun refreshFromService(knownExoPlayer: ExoPlayer? = connector?.player) {
        if (playbackDismissed) return
        val service = connector?.mediaService
        // A missing service or connector counts as no active product and clears the state.
        val activeProduct = if (service != null && connector != null) service.activeProduct else -1L
        if (activeProduct == -1L) {
            clearPlaybackState()
            return
        }
        val book = AudioUtil.GetAudioBook(activeProduct)
        _state.update { current ->
            current.copy(
                isVisible = true,
                isPlaying = knownExoPlayer?.isPlaying == true,
                productId = activeProduct,
                iAudioBook = book,
                player = knownExoPlayer
            )
        }
    }

    @Subscribe
    fun onEvent(event: AudioStatus) {
        // Only events with a track title or a wrapper count as a playback start.
        if (event.trackTitle.isNullOrEmpty() && event.wrapper == null) return
        // A new audio session has started, so the mini player may reappear.
        if (playbackDismissed) {
            playbackDismissed = false
        }
        if (connector == null) {
            // Connector doesn't exist yet — start observing to connect to service
            startObserving()
        } else {
            // Connector already exists, refresh state from service
            refreshFromService()
        }
        // This runs after the refresh so the event's title wins over any title already held in
        // state.
        event.trackTitle?.let { t -> _state.update { it.copy(trackTitle = t) } }
    }

    @Subscribe
    fun onEvent(event: AudioPlaybackStarted) {
        // Reset the dismissal flag so the mini player reappears.
        playbackDismissed = false
        // If the connector doesn't exist yet, start observing (connects to service).
        // If it already exists, just refresh to show the player.
        if (connector == null) {
            startObserving()
        } else {
            refreshFromService()
        }
    }

    @Subscribe
    fun onEvent(event: AudioPlaybackStopped) {
        onPlaybackStopped()
    }

    private fun onPlaybackStopped() {
        // Set dismissal flag before the connector is torn down.
        playbackDismissed = true
        observeJob?.cancel()
        observeJob = null
        clearPlaybackState()
        connector?.disconnect()
        connector = null
    }

    public override fun onCleared() {
        // Unregistering first stops bus events from starting a new connection during teardown.
        EventBusAudio.getDefault().unregister(this)
        connector?.disconnect()
        connector = null
        clearPlaybackState()
        super.onCleared()
    }
}

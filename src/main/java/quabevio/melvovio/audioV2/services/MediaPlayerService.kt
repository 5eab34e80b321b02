package quabevio.melvovio.audioV2.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.audio.events.AudioPlaybackStopped
import quabevio.melvovio.audio.events.AudioStatus
import quabevio.melvovio.audio.events.EventBusAudio
import quabevio.melvovio.audio.events.TrackNotDownloaded
import quabevio.melvovio.audio.dash.util.TrackDownloadStatusUtil
import quabevio.melvovio.audio.util.AudioSpeedHelper
import quabevio.melvovio.audio.util.AudioStatusPersistor
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audio.util.LastAudioProduct
import quabevio.melvovio.audioV2.models.MediaItemTag
import quabevio.melvovio.audioV2.sleep.SleepTimerController
import unnamed.AudioLocation
import unnamed.AudioTrack2
import unnamed.LexemeSource
import unnamed.ProductModel
import unnamed.ServiceUrls
import java.util.Locale

/**
 * Plays audio books in the background. Screens bind to it (MediaPlayerServiceBinder) to get the
 * service and its player; it is also started so playback outlives the screens. One product (or
 * reading plan) is active at a time, its tracks queued in order; each track change is posted on
 * EventBusAudio as AudioStatus.
 */
class MediaPlayerService : Service() {

    inner class MediaPlayerServiceBinder : Binder() {
        @get:JvmName("service")
        val service: MediaPlayerService
            get() = this@MediaPlayerService

        fun getService(): MediaPlayerService = this@MediaPlayerService

        fun getPlayer(): ExoPlayer? = player
    }

    private val binder = MediaPlayerServiceBinder()

    var player: ExoPlayer? = null
        private set

    /** Called (on the main thread) when a product cannot be prepared; null for none. */
    @set:JvmName("assignErrorCallback")
    var errorCallback: (() -> Unit)? = null

    private var errorSet = false

    @get:JvmName("activeProduct")
    val activeProduct: Long
        get() = activeProductId

    private var activeProductId: Long = -1L
    private var activePlanId: Long = -1L
    private var activeBook: ProductModel? = null

    private val serviceScope = MainScope()

    /** The sleep timer of this player: pauses it when the chosen time is up or a chapter ends. */
    private var sleepTimer: SleepTimerController? = null

    /** The track ids of the queue, in the order of the player's media items. */
    private val queuedTrackIds = ArrayList<Long>()

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO && sleepTimer?.shouldPauseAfterMediaTransition() == true) {
                player?.pause()
            }
            postStatus()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            sleepTimer?.onPlayingChanged(isPlaying)
            if (isPlaying) showNotification()
        }

        override fun onPlayerError(error: PlaybackException) {
            val location = getCurrentLocation()
            val book = activeBook
            if (location != null && book != null) {
                val track = book.getTrack(location.trackId)
                val downloaded = track != null &&
                    TrackDownloadStatusUtil(location.productId.toString(), track.GetString("Location")).valid()
                if (!downloaded) {
                    EventBusAudio.getDefault().post(TrackNotDownloaded(location.productId, location.trackId))
                }
            }
            reportError()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                (player?.currentMediaItem?.localConfiguration?.tag as? MediaItemTag)?.endItemCallback?.invoke()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(playerListener)
        player = exoPlayer
        sleepTimer = SleepTimerController(this, serviceScope) { player?.pause() }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onDestroy() {
        sleepTimer?.release()
        serviceScope.cancel()
        player?.removeListener(playerListener)
        player?.release()
        player = null
        getSystemService(NotificationManager::class.java)?.cancel(NOTIFICATION_ID)
        EventBusAudio.getDefault().post(AudioPlaybackStopped())
        super.onDestroy()
    }

    fun setErrorCallback(callback: (() -> Unit)?) {
        errorCallback = callback
    }

    fun isErrorSet(): Boolean = errorSet

    fun getActiveProduct(): Long = activeProductId

    fun getActivePlan(): Long = activePlanId

    private fun reportError() {
        errorSet = true
        errorCallback?.invoke()
    }

    /**
     * Queues the product's tracks and seeks to location (or the start). Returns false when the
     * product is no installed audio book.
     */
    @JvmOverloads
    fun prepareBook(productId: Long, location: AudioLocation? = null, autoPlay: Boolean = false): Boolean {
        val book = AudioUtil.GetAudioBook(productId)
        if (book == null) {
            reportError()
            return false
        }
        prepareAudioBook(book, location, autoPlay)
        return true
    }

    /** Queues the book's tracks and starts at start (an AudioLocation), else at its first track. */
    fun prepareAudioBook(audioBook: ProductModel, start: LexemeSource?, autoPlay: Boolean) {
        val exoPlayer = player ?: return
        errorSet = false
        activeBook = audioBook
        activeProductId = audioBook.GetProductId()
        activePlanId = -1L
        LastAudioProduct.getInstance().product = activeProductId

        val tracks = audioBook.getTracks()
        val items = ArrayList<MediaItem>()
        queuedTrackIds.clear()
        for (k in 0 until tracks.length) {
            val track = tracks.elements[k] as? AudioTrack2 ?: continue
            queuedTrackIds.add(track.GetObjectId())
            items.add(mediaItemFor(audioBook, track))
        }
        if (items.isEmpty()) {
            reportError()
            return
        }
        val location = start as? AudioLocation
        val found = if (location != null) queuedTrackIds.indexOf(location.trackId) else -1
        val index = if (found >= 0) found else 0
        val offset = if (location != null && found >= 0) location.trackOffset else 0L
        exoPlayer.setMediaItems(items, index, offset)
        exoPlayer.setPlaybackSpeed(AudioSpeedHelper.get())
        exoPlayer.prepare()
        exoPlayer.playWhenReady = autoPlay
        postStatus()
    }

    /** Resumes the last played product at its start; does nothing when none was played. */
    fun prepareFromLastReadLocation(autoPlay: Boolean) {
        val product = LastAudioProduct.getInstance().product
        if (product <= 0L) return
        prepareBook(product, null, autoPlay)
    }

    /**
     * Reading-plan audio is built by DailyReadingRepo as ExoPlayer 2 sources, which this media3
     * player cannot queue: the plan is recorded as active and the error is reported.
     */
    fun playAudioReadingPlanFromId(planId: Long) {
        activePlanId = planId
        reportError()
    }

    private fun mediaItemFor(book: ProductModel, track: AudioTrack2): MediaItem {
        val location = track.GetString("Location")
        val uri = Uri.parse(String.format(Locale.US, "%s/media/content/%d/%s/stream.mpd", ServiceUrls.serverUrl("store.server", "www.", "audio-content.example"), book.GetProductId(), location))
        val metadata = MediaMetadata.Builder()
            .setTitle(book.GetTitle())
            .setSubtitle(track.GetString("Title"))
            .build()
        return MediaItem.Builder()
            .setUri(uri)
            .setMediaId(track.GetObjectId().toString())
            .setMediaMetadata(metadata)
            .setTag(MediaItemTag())
            .build()
    }

    /**
     * The player's notification (its own channel): the book and the track playing; its tap asks the
     * main activity to show the player (LAUNCH_MEDIA_PLAYER, NavUtils.showPlaybackFragment).
     */
    private fun showNotification() {
        val metadata = player?.mediaMetadata ?: return
        val manager = getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.audio_media_service_notification_channel_name), NotificationManager.IMPORTANCE_LOW))
        val open = Intent(this, QuabeVioMainActivity::class.java).setAction(LAUNCH_MEDIA_PLAYER)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(metadata.title)
            .setContentText(metadata.subtitle)
            .setSmallIcon(R.drawable.ic_ot_audio_icon)
            .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun postStatus() {
        val exoPlayer = player ?: return
        val title = exoPlayer.currentMediaItem?.mediaMetadata?.subtitle?.toString()
        val status = AudioStatus(activeProductId, title, null, null, activeBook)
        AudioStatusPersistor.getInstance().put(status)
        EventBusAudio.getDefault().post(status)
    }

    /** Where playback is now: product, track and offset in ms; null when nothing is queued. */
    @get:JvmName("currentLocation")
    val currentLocation: AudioLocation?
        get() = getCurrentLocation()

    fun getCurrentLocation(): AudioLocation? {
        val exoPlayer = player ?: return null
        val index = exoPlayer.currentMediaItemIndex
        if (activeProductId == -1L || index < 0 || index >= queuedTrackIds.size) return null
        return AudioLocation(activeProductId, queuedTrackIds[index], exoPlayer.currentPosition)
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    private fun seekBy(deltaMs: Long) {
        val exoPlayer = player ?: return
        exoPlayer.seekTo((exoPlayer.currentPosition + deltaMs).coerceAtLeast(0L))
    }

    /** Ebook audio: back or forward 30 seconds within the track. */
    fun ebookRwd() = seekBy(-SKIP_MS)

    fun ebookFwd() = seekBy(SKIP_MS)

    /** Versified audio: the previous or next track (chapter). */
    fun versifiedRwd() {
        player?.seekToPreviousMediaItem()
    }

    fun versifiedFwd() {
        player?.seekToNextMediaItem()
    }

    companion object {
        const val SKIP_MS = 30_000L

        /** The intent action that asks the main activity to show the player. */
        val LAUNCH_MEDIA_PLAYER = "quabevio.melvovio.LAUNCH_MEDIA_PLAYER"

        private const val CHANNEL_ID = "quabevio_audio_media"
        private const val NOTIFICATION_ID = 2
    }
}

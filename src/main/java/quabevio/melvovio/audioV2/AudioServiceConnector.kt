package quabevio.melvovio.audioV2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.media3.exoplayer.ExoPlayer
import quabevio.melvovio.audioV2.services.MediaPlayerService

/**
 * Connector for MediaPlayerService.
 *
 * - connect(...)     : start + bind + handle play/prepare/connecting callbacks
 * - disconnect(...)  : unbind + optionally stop the service
 *
 * Exposes [mediaService] and [player] for direct consumers.
 */
class AudioServiceConnector(
    private val context: Context,
    private val productId: Long,
    private val autoPlay: Boolean,
    private val planId: Long = -1L      // reading plan id or -1
) {

    var mediaService: MediaPlayerService? = null
        private set

    var player: ExoPlayer? = null
        private set

    private var bound = false
    private var onConnectingChanged: ((Boolean) -> Unit)? = null
    private var onPreparingChanged: ((Boolean) -> Unit)? = null
    private var onPlayingChanged:   ((Boolean) -> Unit)? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder must be the service's own MediaPlayerServiceBinder; a null or different
            // binder throws here.
            val svcBinder = binder as MediaPlayerService.MediaPlayerServiceBinder
            player = svcBinder.getPlayer()
            mediaService = svcBinder.getService()

            // Connecting is cleared before any preparing or playing callback, so the UI never
            // shows both at once.
            onConnectingChanged?.invoke(false)

            // 0) If we have a plan id and the service is not on this plan, start it.
            if (planId != -1L && mediaService!!.getActivePlan() != planId) {
                // A plan id takes priority over the product id, and the early return skips book
                // preparation. Playing is reported true whatever the plan call did.
                onPreparingChanged?.invoke(true)
                mediaService!!.playAudioReadingPlanFromId(planId)
                onPreparingChanged?.invoke(false)
                onPlayingChanged?.invoke(true)
                return
            }

            // 1) If we have a product id and service is not on this book, prepare it.
            if (productId != -1L && mediaService!!.getActiveProduct() != productId) {
                onPreparingChanged?.invoke(true)
                // Playing is reported only when prepareBook returns true, and then as the autoPlay
                // value.
                val ok = mediaService!!.prepareBook(productId, autoPlay = autoPlay)
                onPreparingChanged?.invoke(false)
                if (ok) onPlayingChanged?.invoke(autoPlay)
                return
            }

            // 2) Otherwise, just sync playing state.
            onPlayingChanged?.invoke(svcBinder.getPlayer()?.isPlaying == true)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mediaService = null
            // The binding stays registered and the system may reconnect, so the UI returns to
            // connecting until onServiceConnected runs again.
            onConnectingChanged?.invoke(true)
            onPreparingChanged?.invoke(false)
        }
    }

    /**
     * Start + bind, or bind only when [startIfNeeded] is false.
     * @return true if service start+bind requested (actual binding may still progress)
     */
    fun connect(
        onConnectingChanged: (Boolean) -> Unit,
        onPreparingChanged: (Boolean) -> Unit,
        onPlayingChanged: (Boolean) -> Unit,
        startIfNeeded: Boolean = true
    ): Boolean {
        // Stored before binding because onServiceConnected reads these fields.
        this.onConnectingChanged = onConnectingChanged
        this.onPreparingChanged = onPreparingChanged
        this.onPlayingChanged = onPlayingChanged

        val intent = Intent(context, MediaPlayerService::class.java)
        if (startIfNeeded) {
            // Starting as well as binding keeps the service running after this client unbinds.
            context.startService(intent)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            bound = true
            return true
        } else {
            // Bind-only. May return false if no running service to bind.
            bound = context.bindService(intent, serviceConnection, 0)
            if (!bound) {
                this.onConnectingChanged = null
                this.onPreparingChanged = null
                this.onPlayingChanged = null
            }
            return bound
        }
    }

    /**
     * Unbind safely; optionally stop the service.
     */
    fun disconnect(stopService: Boolean = false) {
        if (bound) {
            // unbindService throws IllegalArgumentException for an unregistered connection;
            // ignoring it lets disconnect run more than once.
            try { context.unbindService(serviceConnection) } catch (_: IllegalArgumentException) {}
            bound = false
        }
        player = null
        mediaService = null
        onConnectingChanged = null
        onPreparingChanged = null
        onPlayingChanged = null

        if (stopService) {
            // Unbinding first matters, because a started service with bound clients keeps running
            // after stopService.
            context.stopService(Intent(context, MediaPlayerService::class.java))
        }
    }
}

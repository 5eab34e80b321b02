/*
 * Turns download status events from the audio event bus into calls on a Callback, so a screen can
 * react to downloads without handling the event types itself. The caller passes the Callback in
 * and calls register so the three onEvent handlers start receiving events, then calls unregister
 * when done. Whole-product events become progress, finished, cancelled or failed calls, while
 * per-book events become a single item status call.
 */
package quabevio.melvovio.fragments.library.util

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.AudioPubDownloadStatusEvent
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.BookDownloadStatusEvent
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.ProductDownloadStatusEvent
import quabevio.melvovio.audio.events.EventBusAudio
import org.greenrobot.eventbus.Subscribe

class AudioProgressListener(val callback: AudioProgressListener.Callback) {
    interface Callback {
        fun updateDownloadProgress(productId: Long, percentProgress: Int, isCanceled: Boolean)

        fun audioDownloadFinished(productId: Long)

        fun audioDownloadCancelled(productId: Long)

        fun audioDownloadFailed(productId: Long)

        fun audioBookDownloadItemStatusUpdate(
            productId: Long,
            bookIndex: Int,
            currentSize: Float,
            downloaded: Boolean,
            downloading: Boolean
        )
    }

    fun register() = EventBusAudio.getDefault().register(this)

    fun unregister() = EventBusAudio.getDefault().unregister(this)

    @Subscribe
    fun onEvent(event: AudioPubDownloadStatusEvent) {
        callback.updateDownloadProgress(
            event.product,
            event.percent,
            event.isCanceled
        )
    }

    @Subscribe
    fun onEvent(event: BookDownloadStatusEvent) {
        // The downloaded flag is true only when the item finished, was not cancelled and
        // succeeded, and downloading is true only while it is unfinished and not cancelled, so a
        // finished but unsuccessful item gets false for both.
        callback.audioBookDownloadItemStatusUpdate(
            event.product,
            event.index,
            event.downloaded.toFloat(),
            event.isFinished && !event.isCanceled && event.isSuccess,
            !event.isFinished && !event.isCanceled
        )
    }

    @Subscribe
    fun onEvent(event: ProductDownloadStatusEvent) {
        if (event.isSuccess || event.isCanceled) {
            if (event.isSuccess) {
                callback.updateDownloadProgress(
                    event.product,
                    event.percentDownloaded,
                    event.isCanceled
                )
                // A success at, say, 60 percent gives only a progress update, and finished is
                // reported only at exactly 100.
                if (event.percentDownloaded == 100) {
                    callback.audioDownloadFinished(event.product)
                }
            } else if (event.isCanceled) {
                callback.audioDownloadCancelled(event.product)
            }
        } else {
            callback.audioDownloadFailed(event.product)
        }
    }
}

package quabevio.melvovio.fragments.nrp.util

import android.graphics.Bitmap
import android.util.LruCache
import androidx.annotation.WorkerThread
import quabevio.melvovio.tasks.AsyncRunnable
import quabevio.melvovio.tasks.GenericAsyncTask
import quabevio.melvovio.tasks.ResultRunnable
import quabevio.melvovio.util.BlurUtils

/**
 * Keeps up to six bitmaps keyed by URL in one LruCache shared by all callers, downloading through
 * BlurUtils on a miss. getImageAsync does this off the caller's thread and passes the possibly
 * null result to the listener. getImage blocks and throws when nothing is returned.
 */
class ReadingPlanImageCache {
    companion object {
        private val cache: LruCache<String, Bitmap> by lazy {
            LruCache<String, Bitmap>(6)
        }

        fun getImageAsync(url: String, listener: ImageListener) {
            GenericAsyncTask.runAsync<Void, Void, Bitmap?>(AsyncRunnable { fetchImage(url) }, ResultRunnable { listener.onLoadFinished(it) })
        }

        @WorkerThread
        fun getImage(url: String): Bitmap = fetchImage(url)!!

        @WorkerThread
        private fun fetchImage(url: String): Bitmap? {
            val cached = cache.get(url)
            if (cached != null) return cached
            val result = BlurUtils.requestBitmapFromUrl(url)
            // Failed downloads are not stored, so a later request for that URL tries again.
            if (result != null) cache.put(url, result)
            return result
        }

        fun setImage(url: String, blurred: Bitmap) {
            // Replaces any bitmap already cached for this URL.
            cache.put(url, blurred)
        }
    }
}

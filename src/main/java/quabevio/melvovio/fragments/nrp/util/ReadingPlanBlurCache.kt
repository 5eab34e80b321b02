/*
 * Keeps blurred copies of images fetched by URL in a shared in-memory cache keyed by the URL
 * string. The suspend loader checks the cache first; on a miss it downloads through Coil, blurs a
 * copy and stores it. The async and prefetch calls run that loader on the IO dispatcher, and
 * callers may also read or insert cache entries directly.
 */
package quabevio.melvovio.fragments.nrp.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import androidx.annotation.WorkerThread
import quabevio.melvovio.util.BlurUtils
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadingPlanBlurCache {
    companion object {
        /**
         * LruCache counts each entry as one unless sizeOf is overridden, so this holds six bitmaps
         * and evicts the least recently used on the seventh put.
         */
        private val cache: LruCache<String, Bitmap> by lazy { LruCache(6) }

        @WorkerThread
        suspend fun getBlurredImage(context: Context, url: String): Bitmap? {
            val cached = cache[url]
            if (cached != null) {
                return cached
            }

            val imageLoader = ImageLoader(context)
            // Hardware bitmaps cannot be read in software, so they are disabled to let the copy
            // and blur below work.
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .build()

            when (val result = imageLoader.execute(request)) {
                is SuccessResult -> {
                    val drawable = result.drawable
                    // Results that are not a BitmapDrawable fall through to null.
                    if (drawable is BitmapDrawable) {
                        // Blur a mutable ARGB_8888 copy of the loaded bitmap.
                        val bitmap = drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        val blurredBitmap = BlurUtils.getBlurredBitmap5x(context, bitmap)
                        // A failed blur is not cached, so the next call for this URL tries again.
                        if (blurredBitmap != null) {
                            cache.put(url, blurredBitmap)
                        }
                        return blurredBitmap
                    }
                }
                else -> {}
            }

            return null
        }

        fun getBlurredImageAsync(context: Context, url: String, listener: ImageListener) {
            // An empty URL gets null at once, without starting a coroutine.
            if (url.isEmpty()) {
                listener.onLoadFinished(null)
                return
            }

            MainScope().launch(Dispatchers.IO) {
                val blurredImage = getBlurredImage(context, url)
                // The listener runs on the main thread, even for a null result.
                withContext(Dispatchers.Main) {
                    listener.onLoadFinished(blurredImage)
                }
            }
        }

        /** Loads and blurs the image in the background so a later lookup finds it cached. */
        fun prefetch(context: Context, url: String) {
            // The prefetch discards its result because getBlurredImage already stores it.
            if (url.isEmpty() || cache[url] != null) {
                return
            }
            MainScope().launch(Dispatchers.IO) {
                getBlurredImage(context, url)
            }
        }

        /** The blurred image already cached for this URL, or null; this never loads one. */
        fun getCached(url: String): Bitmap? = cache[url]

        fun setBlurredImage(url: String, blurred: Bitmap) {
            cache.put(url, blurred)
        }
    }
}

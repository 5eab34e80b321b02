package quabevio.melvovio.audio.util

import android.content.Context
import android.content.Intent
import quabevio.melvovio.audio.dash.downloaders.service.DashAudioDownloadService
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatus
import unnamed.VerseChooserDataSource

/**
 * Audio downloads as commands to DashAudioDownloadService: a whole product, or one book of an
 * audio Bible (book number plus its row index in the manage-audio list).
 */
object DownloadProductUtils {

    private fun send(context: Context, action: String, productId: Long, book: Int? = null, index: Int? = null) {
        val intent = Intent(context, DashAudioDownloadService::class.java)
        intent.action = action
        intent.putExtra("product", productId)
        if (book != null && index != null) {
            intent.putExtra("bible", true)
            intent.putExtra("book", book)
            intent.putExtra("index", index)
        }
        context.startService(intent)
    }

    @JvmStatic
    fun downloadProduct(context: Context, productId: Long) {
        send(context, DashAudioDownloadService.ACTION_DOWNLOAD_PRODUCT, productId)
    }

    @JvmStatic
    fun cancelDownloadProduct(context: Context, productId: Long) {
        send(context, DashAudioDownloadService.ACTION_CANCEL_DOWNLOAD_PRODUCT, productId)
    }

    @JvmStatic
    fun deleteProduct(context: Context, productId: Long) {
        send(context, DashAudioDownloadService.ACTION_DELETE_PRODUCT, productId)
    }

    /** Only Bible books go one by one; for other audio the whole product is downloaded. */
    @JvmStatic
    fun downloadBook(context: Context, productId: Long, isBible: Boolean, book: Int, index: Int) {
        if (isBible) {
            send(context, DashAudioDownloadService.ACTION_DOWNLOAD_BOOK_OF_BIBLE, productId, book, index)
        } else {
            downloadProduct(context, productId)
        }
    }

    @JvmStatic
    fun cancelDownloadBook(context: Context, productId: Long, isBible: Boolean, book: Int, index: Int) {
        if (isBible) {
            send(context, DashAudioDownloadService.ACTION_CANCEL_DOWNLOAD_BOOK_OF_BIBLE, productId, book, index)
        } else {
            cancelDownloadProduct(context, productId)
        }
    }

    @JvmStatic
    fun removeBook(context: Context, productId: Long, isBible: Boolean, book: Int, index: Int) {
        if (isBible) {
            send(context, DashAudioDownloadService.ACTION_DELETE_BOOK_OF_BIBLE, productId, book, index)
        } else {
            deleteProduct(context, productId)
        }
    }

    /**
     * Queues every part not yet downloaded and reports each queued row index to onQueued: each
     * book of an audio Bible, else the product once (every track index reported).
     */
    @JvmStatic
    fun downloadAll(context: Context, productId: Long, onQueued: (Int) -> Unit) {
        val audioBook = AudioUtil.GetAudioBook(productId) ?: return
        if (audioBook.isBibleResourceType) {
            val bookNumbers = VerseChooserDataSource(audioBook).loadBookNumbers()
            val status = ProductDownloadStatus(productId)
            for (k in 0 until bookNumbers.count) {
                val book = bookNumbers.values[k].toInt()
                if (status.get(book.toLong()).first) continue
                send(context, DashAudioDownloadService.ACTION_DOWNLOAD_BOOK_OF_BIBLE, productId, book, k)
                onQueued(k)
            }
        } else {
            downloadProduct(context, productId)
            for (k in 0 until audioBook.tracks.length) {
                onQueued(k)
            }
        }
    }
}

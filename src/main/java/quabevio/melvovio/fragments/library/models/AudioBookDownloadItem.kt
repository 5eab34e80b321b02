/*
 * Builds download rows for an audio product: one row per book for a Bible-type product, otherwise
 * one row per track. A single factory reads each unit's stored size and download status. It wraps
 * the changing fields in Compose MutableState so the UI can observe progress, downloading,
 * downloaded and canceled as they change after creation. The fixed fields identify the row by
 * product id, book number or track object id, and position.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatus
import quabevio.melvovio.audio.dash.util.TrackDownloadStatusUtil
import unnamed.AudioTrack2
import unnamed.BookNameFormatter
import unnamed.IAudioBook
import unnamed.ProductModel
import unnamed.VerseChooserDataSource

/**
 * size is the full expected size of the book or track. For Bible books currentSize starts at the
 * stored downloaded amount, but for tracks it starts equal to size.
 */
data class AudioBookDownloadItem(
    val productId: Long,
    val bookOrTrack: Long,
    val index: Int,
    val isBible: Boolean,
    val name: String,
    val size: Float,
    val currentSize: MutableState<Float>,
    val downloading: MutableState<Boolean>,
    val downloaded: MutableState<Boolean>,
    val canceled: MutableState<Boolean>
) {
    companion object {
        /**
         * The cast to ProductModel throws ClassCastException for any other IAudioBook
         * implementation. The result is empty when there are no book numbers or tracks, and
         * downloading and canceled start false in both branches.
         */
        fun createAudioItemsFromIAudioBook(audioBook: IAudioBook): List<AudioBookDownloadItem> {
            val audioBookModel = audioBook as ProductModel
            val productId = audioBookModel.GetProductId()
            val items = mutableListOf<AudioBookDownloadItem>()

            if (audioBookModel.isBibleResourceType) {
                val verseChooserDataSource = VerseChooserDataSource(audioBookModel)
                val bookNumbers = verseChooserDataSource.loadBookNumbers()
                val productDownloadStatus = ProductDownloadStatus(productId)
                // k is the position in the loaded book-number list, not the book number: if the
                // list begins with book 40, that first row gets index 0 and bookOrTrack 40.
                for (k in 0 until bookNumbers.count) {
                    val bookNumber = bookNumbers.values[k].toInt()
                    val bookName = BookNameFormatter.getBookName(bookNumber, false)
                    // The book's size is the sum of the file sizes of its parts, as reported by
                    // the data source.
                    val fileSize = verseChooserDataSource.sumFileSizeForBook(bookNumber).toFloat()
                    val bookOrTrack = bookNumber.toLong()
                    // The status pair gives the downloaded flag first and the downloaded amount
                    // second; get and [] here are the same call.
                    val downloaded = productDownloadStatus.get(bookOrTrack).first
                    val bookDownloadSize = productDownloadStatus[bookOrTrack].second.toFloat()
                    val progress = mutableStateOf(bookDownloadSize)
                    val downloading = mutableStateOf(false)
                    val downloadedState = mutableStateOf(downloaded)
                    val canceled = mutableStateOf(false)
                    val audioBookItem = AudioBookDownloadItem(
                        productId, bookOrTrack, k, true, bookName, fileSize, progress, downloading, downloadedState, canceled)

                    items.add(audioBookItem)

                }
            } else {
                val tracks = audioBookModel.tracks
                for (k in 0 until tracks.length) {
                    val track = tracks.elements[k] as AudioTrack2
                    val bookOrTrack: Long = track.GetObjectId()
                    val name = track.GetString("Title")
                    val fileSize = track.GetInt64("FileSize").toFloat()
                    // A track counts as downloaded when the helper built from the product id
                    // string and the track's Location reports valid.
                    val downloaded =
                        TrackDownloadStatusUtil(productId.toString(), track.GetString("Location")).valid()
                    val currentSize = mutableStateOf(track.GetInt64("FileSize").toFloat())
                    val downloading = mutableStateOf(false)
                    val downloadedState = mutableStateOf(downloaded)
                    val canceled = mutableStateOf(false)
                    val audioBookItem = AudioBookDownloadItem(
                        productId, bookOrTrack, k, false, name, fileSize, currentSize, downloading, downloadedState, canceled)
                    items.add(audioBookItem)
                }
            }
            return items
        }
    }
}

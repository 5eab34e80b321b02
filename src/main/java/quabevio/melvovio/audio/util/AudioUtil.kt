package quabevio.melvovio.audio.util

import android.content.Context
import android.view.View
import android.widget.Toast
import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import quabevio.melvovio.R
import quabevio.melvovio.audio.dash.util.AudioProductUtil
import quabevio.melvovio.audio.dash.util.DashPlayUtil
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.util.NetworkUtils
import unnamed.AnnotationManager
import unnamed.AudioLocation
import unnamed.LexemeSource
import unnamed.ManagedTableRecord
import unnamed.ProductModel
import unnamed.TimeLocationRecord
import unnamed.TimestampId
import unnamed.VerseChooserDataSource

/**
 * Lookups the audio screens share: the installed audio book of a product id, the audio position of
 * a Bible verse, audio bookmarks and whether an audio download may start now.
 */
object AudioUtil {

    /** Sent with the audio license requests. */
    const val USER_AGENT = "QuabeVio"

    /** The installed audio file of productId, opened; null when the product is no installed audio. */
    fun GetAudioBook(productId: Long): ProductModel? {
        return otLibrary.getInstance().openAudioFile(productId)
    }

    /**
     * Where the verse starts in the audio Bible that goes with the text product textProductId;
     * null without a verse, without such an audio Bible, or when the verse has no track.
     */
    fun audioLocationForBibleProductIdLocation(textProductId: Long, verse: otVerseLocation?): AudioLocation? {
        if (verse == null) return null
        val audioProductId = DashPlayUtil.getEquivalentAudioProduct(textProductId)
        if (audioProductId <= 0) return null
        val audioBook = GetAudioBook(audioProductId) ?: return null
        return VerseChooserDataSource(audioBook).findVerseTrack(verse)
    }

    /**
     * Saves a bookmark at location (an AudioLocation). source names the screen it was made on.
     * Returns the new annotation, or null when it could not be saved.
     */
    fun createAudioAnnotation(location: LexemeSource?, source: String): ManagedTableRecord? {
        if (location == null) return null
        return AnnotationManager.getInstance().createProductAnnotation(location)
    }

    /**
     * Where an audio bookmark points: its product and the start time of its time location (track
     * packed above the offset); null when it has no time location.
     */
    fun audioLocationForAnnotation(annotation: ManagedTableRecord): AudioLocation? {
        val ids = AnnotationManager.getInstance().GetAssociatedObjectIds(annotation, TimeLocationRecord.TableName(), 0)
        if (ids == null || ids.items.size == 0) return null
        val time = TimeLocationRecord((ids.get(0L) as TimestampId).value, AnnotationManager.getInstance()).getInt64AtColumnNamed("start_time")
        return AudioLocation(annotation.getInt64AtColumnNamed("product_id"), time ushr 32, time and 0xFFFFFFFFL)
    }

    /**
     * Audio downloads run on Wi-Fi, or on mobile data only when the user allowed it in the
     * library settings.
     */
    fun allowedToDownloadAudio(context: Context): Boolean {
        return when (NetworkUtils.getNetworkType(context)) {
            NetworkUtils.TYPE_WIFI -> true
            NetworkUtils.TYPE_MOBILE -> LibraryPreferences.USE_CELL_FOR_AUDIO_DOWNLOADS.getBoolean(context)
            else -> false
        }
    }

    /** Every track of the audio book is in the download cache. */
    fun isEbookAudioFullyDownloaded(audioBook: ProductModel): Boolean {
        return AudioProductUtil.getInstance().AudioProductDownloaded(audioBook.GetProductId())
    }

    fun showProblemWithPlaybackToast(view: View) {
        Toast.makeText(view.context, R.string.audio_playback_error, Toast.LENGTH_LONG).show()
    }
}

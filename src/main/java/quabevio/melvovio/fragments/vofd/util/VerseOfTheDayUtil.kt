package quabevio.melvovio.fragments.vofd.util

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.fragments.copy.repo.CopyRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import unnamed.MessageChannelManager
import unnamed.TextString
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Looks up the verse of the day of a date. The day's picture is the one the main activity
 * prefetches from the verse-image server into the verse_images folder (MM_DD_CODE.jpg); a picture
 * not fetched yet is given by its server address.
 *
 * The day's verse is the line of res/raw/verse_of_the_day for that day of a leap year (line 1 is
 * January 1, line 60 February 29, line 366 December 31), as "book.chapter.verse". Its text comes
 * from the translation when the library holds it, else from the Bible open in the main reader.
 */
class VerseOfTheDayUtil private constructor() {

    /** The verse of the day at timestamp in the translation with that product id; null when the translation has no verse pictures. */
    operator fun get(timestamp: Long, translationProductId: Long): VerseOfTheDayResult? {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val imageName = MessageChannelManager.buildImageName(month, day, translationProductId.toInt()) ?: return null
        val folder = MessageChannelManager.getInstance().imagesFolder?.file
        val local = folder?.let { File(it, imageName) }
        val imageUrl = if (local != null && local.exists()) {
            local.toURI().toString()
        } else {
            "${imageServer()}/$imageName"
        }
        val verse = otVerseLocation.fromString(TextString(references[GregorianCalendar(2000, month - 1, day).get(Calendar.DAY_OF_YEAR) - 1]))!!
        return VerseOfTheDayResult(timestamp, month, day, translationProductId, imageUrl,
            verse.toDisplayString(false).value, text(verse, translationProductId), "melvovio://bible/" + verse.toAnchor(false).value)
    }

    /**
     * The verse's text in the translation when the library holds it, else in the Bible open in the main reader (with
     * none open, the library's default Bible); "" when that Bible lacks the verse.
     */
    private fun text(verse: otVerseLocation, translationProductId: Long): String {
        val library = otLibrary.getInstance()
        val bible = library.getDocument(translationProductId)?.takeIf { it.isAvailable() }
            ?: BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData?.doc?.takeIf { it.isBible() }
            ?: library.getDefaultBibleForWindow { null } ?: return ""
        val productId = bible.GetObjectId()
        return CopyRepo().getVerseContentText(productId, otVerseLocation(productId, verse.book, verse.chapter, 0L, verse.verse), null, false).trim()
    }

    /** The data file's lines, one a day of a leap year. */
    private val references: List<String> by lazy {
        QuabeVioApplication.getInstance().resources.openRawResource(R.raw.verse_of_the_day).bufferedReader().readLines()
    }

    companion object {
        /** Extra that marks an intent as opening the verse of the day. */
        const val INTENT_TYPE_VERSE_OF_THE_DAY = "INTENT_TYPE_VERSE_OF_THE_DAY"

        private const val IMAGE_SERVER = "https://votd.example"

        /** The verse-image server: the votd.server setting (a system property) when set, else IMAGE_SERVER. */
        @JvmStatic
        fun imageServer(): String = System.getProperty("votd.server", IMAGE_SERVER)

        private val instance = VerseOfTheDayUtil()

        @JvmStatic
        fun Instance(): VerseOfTheDayUtil = instance
    }
}

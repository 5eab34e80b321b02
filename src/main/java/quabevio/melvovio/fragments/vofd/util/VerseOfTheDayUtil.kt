package quabevio.melvovio.fragments.vofd.util

import unnamed.MessageChannelManager
import java.io.File
import java.util.Calendar

/**
 * Looks up the verse of the day of a date. The day's picture is the one the main activity
 * prefetches from the verse-image server into the verse_images folder (MM_DD_CODE.jpg); a picture
 * not fetched yet is given by its server address.
 *
 * The tree holds no source of the verse reference and text of a date, so verses, text and url
 * stay empty until one is joined here.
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
        return VerseOfTheDayResult(timestamp, month, day, translationProductId, imageUrl, "", "", "")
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

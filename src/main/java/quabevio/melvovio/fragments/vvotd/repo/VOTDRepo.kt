package quabevio.melvovio.fragments.vvotd.repo

import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil
import unnamed.SettingsManager

/**
 * The verse of the day in the user's translation (setting 1353, NIV when unset).
 */
object VOTDRepo {
    /** The translation the verse of the day uses until the user picks one. */
    const val VOTDTranslation: Int = 17562

    private const val DAY_MS = 24L * 60L * 60L * 1000L

    fun getVOTDTranslation(): Int =
        SettingsManager.getInstance().getInt64(1353, VOTDTranslation).toInt()

    /**
     * The verses of the days days ending at timestamp, oldest first (the screen opens on the last
     * page). Days without a verse are left out.
     */
    fun getVOTDResults(timestamp: Long, translationProductId: Int, days: Int): List<VerseOfTheDayResult> =
        (days - 1 downTo 0).mapNotNull { daysBack ->
            VerseOfTheDayUtil.Instance()[timestamp - daysBack * DAY_MS, translationProductId.toLong()]
        }
}

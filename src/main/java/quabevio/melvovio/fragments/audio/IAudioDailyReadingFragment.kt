/*
 * Declares the callbacks a playback screen implements so a controller can push plan progress,
 * titles, continuation notices and completion states to it.
 */
package quabevio.melvovio.fragments.audio

import unnamed.ReadingDay
import unnamed.ReadingPlan2

interface IAudioDailyReadingFragment {

    fun updateProgress(percent: Float)

    fun updatePlanTitleAndReading(title: String, reading: String)

    fun updateContinuingTo(readingName: String)

    fun showContinuingToast()

    fun showReadingPlanComplete()

    fun hideReadingComplete()

    fun showReadingComplete(plan: ReadingPlan2, day: ReadingDay)
}

package quabevio.melvovio.fragments.nrp

import android.graphics.Bitmap

import androidx.compose.runtime.internal.StabilityInferred

import quabevio.melvovio.fragments.nrp.data.ReadingPlanDay

import unnamed.ReadingPlan2
import unnamed.ReadingPlanDay2

/**
 *
 * Class that contains data related to a Reading Plan
 */
@StabilityInferred(parameters = 0)
class ReadingPlan {
    // Super Data for All Reading Plans
    var planName: String? = null
    var percentEstimated: Int = 0
    var percentComplete: Int = 0
    var isCompleted: Boolean = false

    // Small Reading Plan Item Data
    var dateStarted: String? = null
    var lastRead: String? = null
    var featuredImage: Bitmap? = null

    //InProgress Data
    var projectedEnd: String? = null
    var daysCompleted: String? = null
    var nextIncompleteDayIndex: Int = 0
    var selectedDayIndex: Int = 0
    /**
     * Nullable, unlike nextIncompleteDayIndex and selectedDayIndex, which default to 0.
     */
    var nextIncompleteDay: ReadingPlanDay2? = null

    /**
     * Defaults to an empty list, so callers can iterate without a null check.
     */
    var days: List<ReadingPlanDay> = ArrayList()

    //Direct Reference Back to the Core Object
    var readingPlan: ReadingPlan2? = null
}

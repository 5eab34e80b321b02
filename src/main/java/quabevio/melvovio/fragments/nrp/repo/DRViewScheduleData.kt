/*
 * Bundles, in one immutable value, a reading plan with its name, image URL, progress, day
 * selection, assignment items and continue-button state.
 */
package quabevio.melvovio.fragments.nrp.repo

import unnamed.ReadingPlan2

/**
 * As a data class, instances with equal fields compare equal, and copy() can replace one field,
 * such as selectedDayIndex, while keeping the rest.
 */
data class DRViewScheduleData(
    val plan: ReadingPlan2,
    val planName: String,
    val heroUrl: String,
    val progressFraction: Float,
    val goalFraction: Float,
    val percentDisplay: Int,
    val progressStatusText: String,
    val isBehind: Boolean,
    val dayCount: Int,
    val todayTemplateDayId: Long,
    val todayIndex: Int,
    val selectedDayIndex: Int,
    val isLockedToCalendar: Boolean,
    val assignments: List<DRAssignmentUiItem>,
    val continueButtonText: String,
    val continueEnabled: Boolean,
    val isPlanComplete: Boolean,
    val useGoalProgressLabel: Boolean,
    val displayTodayAsNext: Boolean
)

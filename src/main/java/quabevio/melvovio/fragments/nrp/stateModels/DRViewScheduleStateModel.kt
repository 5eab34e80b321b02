/*
 * Holds one read-only snapshot of a schedule view: progress values, selected and current day
 * positions, and the assignment list. It also carries function-typed properties through which a
 * holder reports user actions or looks up a day by index; resolveDay may return null. New state
 * comes from building a new instance, such as with copy.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.fragments.nrp.repo.DRAssignmentUiItem
import quabevio.melvovio.fragments.nrp.repo.DRScheduleDayItem
import unnamed.Assignment

/**
 * Only the three related-plans fields, scrollToSelectedToken and onViewRelatedPlans have defaults,
 * so every other argument must be passed. The generated equals and hashCode also include the
 * callback properties.
 */
data class DRViewScheduleStateModel(
    val loading: Boolean,
    val planName: String,
    val heroUrl: String,
    val progressFraction: Float,
    val goalFraction: Float,
    val percentDisplay: Int,
    val progressStatusText: String,
    val isBehind: Boolean,
    val dayCount: Int,
    val selectedDayIndex: Int,
    val todayIndex: Int,
    val todayTemplateDayId: Long,
    val isLockedToCalendar: Boolean,
    val assignments: List<DRAssignmentUiItem>,
    val continueButtonText: String,
    val continueEnabled: Boolean,
    val isPlanComplete: Boolean,
    val showPlanCompleteDialog: Boolean,
    val useGoalProgressLabel: Boolean,
    val displayTodayAsNext: Boolean,
    val relatedPlansImageUrl: String = "",
    val relatedPlansTagId: Long = 0L,
    val relatedPlansTitle: String = "",
    val scrollToSelectedToken: Int = 0,
    val resolveDay: (Int) -> DRScheduleDayItem?,
    val onSelectDay: (Int) -> Unit,
    val onToggleAssignment: (Assignment) -> Unit,
    val onAssignmentClick: (Assignment) -> Unit,
    val onContinueReading: () -> Unit,
    val onConfirmResetPlan: () -> Unit,
    val onDismissResetConfirm: () -> Unit,
    val onReminders: () -> Unit,
    val onInfo: () -> Unit,
    val onViewRelatedPlans: () -> Unit = {}
)

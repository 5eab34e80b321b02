/*
 * Drives a reading-plan schedule screen: it loads plan data through the repo, merges it into a
 * single StateFlow of screen state, and reacts to taps sent back through that state. The initial
 * state carries function references to this ViewModel's handlers, and every later update uses
 * copy, so those callbacks stay bound for the ViewModel's lifetime. Loads run as reload (or
 * resetPlan) fetching repo data plus related-plan info, then applyData caching plan, today's day
 * id, calendar lock and selected day id in fields. Most handlers return early until a load has set
 * plan. Toggling an assignment writes on IO, then returns to Main to either reload or close and
 * show the completion dialog.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import quabevio.melvovio.activities.QuabeVioMainActivity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.audioV2.AudioActivity
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.repo.DRScheduleDayItem
import quabevio.melvovio.fragments.nrp.repo.DRViewScheduleData
import quabevio.melvovio.fragments.nrp.repo.DRViewScheduleRepo
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog
import quabevio.melvovio.util.ActivityManager

import core.otBook.library.otLibrary

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.TextString
import unnamed.WebTextViewProviderHolder
import unnamed.ServiceUrls
import unnamed.ObjectList
import unnamed.DailyReadingAssignment
import unnamed.Assignment
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.TemplateDay
import unnamed.TagEntry
import unnamed.TemplateRecord
import unnamed.ValueCallback2

/**
 * DRViewSchedule ViewModel: holds the schedule screen's state + the repo helpers, and
 * performs side effects (navigation, assignment toggling, plan reset, plan completion).
 */
class DRViewScheduleViewModel(
    private val planId: Long,
    private val onCloseActivity: () -> Unit = {},
    private val onNavigateReminders: (planId: Long, templateId: Long, bgUrl: String) -> Unit = { _, _, _ -> },
    private val onNavigateInfo: (planId: Long, templateId: Long, bgUrl: String) -> Unit = { _, _, _ -> },
    private val onNavigateRelatedPlans: (tagId: Long, title: String) -> Unit = { _, _ -> },
) : ViewModel() {

    // Stateless helper used for loading, day lookup and per-day text and flags; every
    // day-dependent value is computed through it.
    private val repo = DRViewScheduleRepo()

    // Starts in a loading state whose callbacks are already wired, so the UI can render and bind
    // handlers before any data arrives.
    private val _stateModel = MutableStateFlow(emptyState())
    val stateModel: StateFlow<DRViewScheduleStateModel> = _stateModel.asStateFlow()

    // Cached from the last successful load; null until then, which makes most handlers no-ops.
    private var plan: ReadingPlan2? = null
    private var todayTemplateDayId: Long = 0L
    private var isLockedToCalendar: Boolean = false
    // Day selection kept by template-day id rather than index, so it survives reloads that may
    // shift indices; null lets the repo choose the default day.
    private var selectedTemplateDayId: Long? = null

    // Set in onToggleAssignment when the selected day got completed and the next day was selected;
    // consumed in applyData, which then bumps the scroll token once.
    private var pendingScrollToSelected = false

    // Loading starts as soon as the ViewModel is created, not when the screen first observes it.
    init {
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            _stateModel.update { it.copy(loading = true) }
            // After a reset, plan holds the freshly created plan, so its id is used instead of the
            // constructor's planId, which may no longer exist.
            val data = repo.load(QuabeVioApplication.getInstance(), plan?.GetObjectId() ?: planId, selectedTemplateDayId)
            // Related plans are fetched even when the plan load fails, so that section can still
            // appear.
            val relatedPlans = withContext(Dispatchers.IO) { loadRelatedPlans() }
            // On a failed load the previous plan fields stay in place; only the spinner is cleared
            // and the related-plan fields are replaced.
            if (data == null) {
                _stateModel.update {
                    it.copy(
                        loading = false,
                        relatedPlansImageUrl = relatedPlans.imageUrl,
                        relatedPlansTagId = relatedPlans.tagId,
                        relatedPlansTitle = relatedPlans.title,
                    )
                }
                return@launch
            }
            applyData(data, relatedPlans)
        }
    }

    private fun applyData(data: DRViewScheduleData, relatedPlans: RelatedPlansInfo) {
        plan = data.plan
        todayTemplateDayId = data.todayTemplateDayId
        isLockedToCalendar = data.isLockedToCalendar
        // Turns the index chosen by the repo back into a day id, so the next reload asks for the
        // same day.
        selectedTemplateDayId = repo.templateDayAt(data.plan, data.selectedDayIndex)?.let { (it as TemplateDay).dayId }

        // Warms the blur cache only when there is a hero image URL to fetch.
        if (data.heroUrl.isNotBlank()) {
            ReadingPlanBlurCache.prefetch(QuabeVioApplication.getInstance(), data.heroUrl)
        }

        // Reads and clears the flag before the update, so one completed-day toggle produces
        // exactly one scroll request.
        val scrollOnce = pendingScrollToSelected
        pendingScrollToSelected = false
        // The scroll token only grows: with a pending scroll, 3 becomes 4 and observers see a new
        // value; otherwise it is copied unchanged. The plan-complete dialog is always hidden after
        // a load.
        _stateModel.update {
            it.copy(
                loading = false,
                planName = data.planName,
                heroUrl = data.heroUrl,
                progressFraction = data.progressFraction,
                goalFraction = data.goalFraction,
                percentDisplay = data.percentDisplay,
                progressStatusText = data.progressStatusText,
                isBehind = data.isBehind,
                dayCount = data.dayCount,
                selectedDayIndex = data.selectedDayIndex,
                todayIndex = data.todayIndex,
                todayTemplateDayId = data.todayTemplateDayId,
                isLockedToCalendar = data.isLockedToCalendar,
                assignments = data.assignments,
                continueButtonText = data.continueButtonText,
                continueEnabled = data.continueEnabled,
                isPlanComplete = data.isPlanComplete,
                showPlanCompleteDialog = false,
                useGoalProgressLabel = data.useGoalProgressLabel,
                displayTodayAsNext = data.displayTodayAsNext,
                scrollToSelectedToken = if (scrollOnce) it.scrollToSelectedToken + 1 else it.scrollToSelectedToken,
                relatedPlansImageUrl = relatedPlans.imageUrl,
                relatedPlansTagId = relatedPlans.tagId,
                relatedPlansTitle = relatedPlans.title,
            )
        }
    }

    // Changes selection in memory only, recomputing assignments and continue-button text and state
    // for that day without a repo reload; an out-of-range index is ignored.
    private fun onSelectDay(index: Int) {
        val p = plan ?: return
        val day = repo.templateDayAt(p, index) ?: return
        selectedTemplateDayId = (day as TemplateDay).dayId
        val context = QuabeVioApplication.getInstance()
        val assignments = repo.assignmentsForDay(p, day)
        _stateModel.update {
            it.copy(
                selectedDayIndex = index,
                assignments = assignments,
                continueButtonText = repo.continueButtonText(context, p, day),
                continueEnabled = repo.continueEnabled(p, day),
            )
        }
    }

    private fun onToggleAssignment(assignment: Assignment) {
        val p = plan ?: return
        val planId = p.GetObjectId()
        // Read before launching, so the background work uses the day selected at tap time even if
        // the selection changes meanwhile.
        val dayId = selectedTemplateDayId
        viewModelScope.launch(Dispatchers.IO) {
            var justCompletedPlan = false
            var nextSelectedDayId: Long? = null
            // Flips the assignment's current state: completed becomes incomplete, otherwise it is
            // marked completed against a freshly fetched plan.
            if ((assignment as DailyReadingAssignment).isAssignmentCompleted(planId)) {
                assignment.markIncomplete(planId)
                AnalyticsDelegate.logEvent("daily_reading_today_view", "toggle_assignment")
            } else {
                // The prepare call here is paired with the consume call below, which runs only
                // when this completion did not finish the plan.
                ReadingPlanCompleteDialog.prepareScheduleCheckboxCompletion()
                val currentPlan = ReadingPlan2.findById(planId)
                assignment.markAssignmentCompleted(currentPlan, true)
                AnalyticsDelegate.logEvent("daily_reading_today_view", "toggle_assignment")

                // Re-fetched after the write so completion checks see the updated records, not the
                // cached plan.
                val refreshed = ReadingPlan2.findById(planId)
                justCompletedPlan = refreshed?.isCompleted() == true
                if (!justCompletedPlan) {
                    ReadingPlanCompleteDialog.consumeSkipAutoDiscoverLaunch()
                }

                // When the day that was selected is now complete, select the adjacent next day and
                // request a scroll to it on the following reload.
                if (refreshed != null && dayId != null &&
                    repo.isTemplateDayComplete(refreshed, dayId)) {
                    // The repo returns null when the next day is not adjacent, and then the
                    // selection stays on the completed day.
                    val nextDayId = repo.nextTemplateDayIdIfAdjacent(refreshed, dayId)
                    if (nextDayId != null) {
                        nextSelectedDayId = nextDayId
                    }
                }
            }
            // Fields and callbacks are touched on Main; applyData and navigation expect to run
            // there.
            withContext(Dispatchers.Main) {
                if (nextSelectedDayId != null) {
                    selectedTemplateDayId = nextSelectedDayId
                    pendingScrollToSelected = true
                }
                // When the plan is finished, no reload runs: the screen closes and the completion
                // dialog opens on the main activity instead.
                if (justCompletedPlan) {
                    onCloseActivity()
                    val main = quabevio.melvovio.util.ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
                    ReadingPlanCompleteDialog.launch(main, planId, false)
                } else {
                    reload()
                }
            }
        }
    }

    // Replaces the plan with a new one built from the same template and name, then shows it; the
    // old plan's template is read before the plan is passed to handleRecordDeleted.
    private fun resetPlan(context: Context, plan: ReadingPlan2) {
        viewModelScope.launch(Dispatchers.IO) {
            val template = plan.getTemplate()
            DailyReadingManager.getInstance().handleRecordDeleted(plan)
            val freshPlan = ReadingPlan2.createFromTemplate(TextString(plan.getStringAtColumnNamed("name")), template)
            // The old selection is cleared and the fresh plan is loaded with no preferred day.
            selectedTemplateDayId = null
            val data = repo.load(context, freshPlan.GetObjectId(), null)
            val relatedPlans = loadRelatedPlans()
            // A failed load after reset leaves the state as it was, except that the dialog was
            // already hidden by the caller.
            withContext(Dispatchers.Main) {
                if (data != null) {
                    applyData(data, relatedPlans)
                }
            }
        }
    }

    private fun onReminders() {
        val p = plan ?: return
        AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_reminders")
        // The hero URL comes from current state, so before any successful load it is empty.
        onNavigateReminders(p.GetObjectId(), p.getInt64AtColumnNamed("reading_template_id"), _stateModel.value.heroUrl)
    }

    private fun onInfo() {
        val p = plan ?: return
        AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_plan_info")
        onNavigateInfo(p.GetObjectId(), p.getInt64AtColumnNamed("reading_template_id"), _stateModel.value.heroUrl)
    }

    private fun onViewRelatedPlans() {
        val tagId = _stateModel.value.relatedPlansTagId
        // A tag id of zero or below is the RelatedPlansInfo default, meaning no related plans were
        // found.
        if (tagId <= 0L) {
            return
        }
        onNavigateRelatedPlans(tagId, _stateModel.value.relatedPlansTitle)
    }

    private fun onAssignmentClick(assignment: Assignment) {
        val p = plan ?: return
        AnalyticsDelegate.logEvent("daily_reading_today_view", "select_reading")
        startAssignment(p, assignment)
    }

    private fun onContinueReading() {
        val p = plan ?: return
        // A completed plan shows the dialog whose confirm resets the plan, instead of starting a
        // reading.
        if (p.isCompleted()) {
            _stateModel.update { it.copy(showPlanCompleteDialog = true) }
            return
        }
        AnalyticsDelegate.logEvent("daily_reading_today_view", "tap_continue_reading")
        // Uses the selected day and returns silently when that day has no incomplete assignment
        // left.
        val day = repo.templateDayAt(p, _stateModel.value.selectedDayIndex) ?: return
        val next = (day as TemplateDay).findIncompleteAssignment(p.GetObjectId()) ?: return
        startAssignment(p, next)
    }

    private fun onDismissResetConfirm() {
        _stateModel.update { it.copy(showPlanCompleteDialog = false) }
    }

    private fun onConfirmResetPlan() {
        val p = plan ?: return
        _stateModel.update { it.copy(showPlanCompleteDialog = false) }
        resetPlan(QuabeVioApplication.getInstance(), p)
    }

    // A preferred document of type 2 goes to the audio player for the whole plan; any other (or
    // missing) document shows the reading button for the given assignment. Both paths close this
    // screen, even when assignment is null and nothing else happens.
    private fun startAssignment(p: ReadingPlan2, assignment: Assignment?) {
        val preferredProductId = p.getInt64AtColumnNamed("preferred_product_id")
        val product = otLibrary.getInstance().getDocument(preferredProductId)
        val isAudio = product?.getDocumentType() == 2
        val planId = p.GetObjectId()
        if (isAudio) {
            val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
            AudioActivity.launchPlan(activity, planId, preferredProductId, "reading_plan_view_schedule")
            onCloseActivity()
        } else {
            val mgr = DailyReadingManager.getInstance()
            val location = WebTextViewProviderHolder.getInstance()
            if (assignment != null) {
                // The manager field is set to the plan id, not a template id, before the reading
                // button is shown.
                mgr.currentTemplateId = planId
                mgr.showReadingButton(location, assignment)
            }
            onCloseActivity()
        }
    }

    private fun emptyState() = DRViewScheduleStateModel(
        loading = true,
        planName = "",
        heroUrl = "",
        progressFraction = 0f,
        goalFraction = 0f,
        percentDisplay = 0,
        progressStatusText = "",
        isBehind = false,
        dayCount = 0,
        selectedDayIndex = 0,
        todayIndex = 0,
        todayTemplateDayId = 0L,
        isLockedToCalendar = false,
        assignments = emptyList(),
        continueButtonText = "",
        continueEnabled = false,
        isPlanComplete = false,
        showPlanCompleteDialog = false,
        useGoalProgressLabel = false,
        displayTodayAsNext = false,
        resolveDay = ::resolveDay,
        onSelectDay = ::onSelectDay,
        onToggleAssignment = ::onToggleAssignment,
        onAssignmentClick = ::onAssignmentClick,
        onContinueReading = ::onContinueReading,
        onConfirmResetPlan = ::onConfirmResetPlan,
        onDismissResetConfirm = ::onDismissResetConfirm,
        onReminders = ::onReminders,
        onInfo = ::onInfo,
        onViewRelatedPlans = ::onViewRelatedPlans,
    )

    /** Resolves a day index to a [DRScheduleDayItem]. */
    private fun resolveDay(index: Int): DRScheduleDayItem? {
        // Returns null until a plan is loaded, so the day strip can render placeholders.
        val p = plan ?: return null
        return repo.dayItemAt(p, index, todayTemplateDayId, isLockedToCalendar)
    }

    // All-default values mean that no related-plan section is shown.
    data class RelatedPlansInfo(
        val imageUrl: String = "",
        val tagId: Long = 0L,
        val title: String = "",
    )

    // Returns defaults when offline or when no tag is returned; otherwise uses the first tag, with
    // an image only when its first template item has a positive id.
    private suspend fun loadRelatedPlans(): RelatedPlansInfo {
        val application = QuabeVioApplication.getInstance()
        if (!application.networkConnected()) {
            return RelatedPlansInfo()
        }

        /**
         * Suspends until TagEntry.loadAll calls back, turning the callback API into a suspend
         * value; a null result is treated as empty.
         */
        val collection = suspendCancellableCoroutine<ObjectList<*>?> { continuation ->
            TagEntry.loadAll(ValueCallback2 { result -> continuation.resume(result as ObjectList<*>?) })
        }
        if (collection == null || collection.Length() == 0) {
            return RelatedPlansInfo()
        }

        /**
         * Only the first tag in the collection is used; the rest are ignored.
         */
        val related = collection.get(0L) as TagEntry? ?: return RelatedPlansInfo()
        val title = related.getString("title") ?: ""
        var imageUrl = ""
        val tagId = related.GetTagId()
        val featureIds = related.getTemplateItems()
        if (featureIds != null && featureIds.length > 0) {
            val featureId = featureIds.elements[0] as TemplateRecord?
            val itemId = featureId?.getId() ?: 0L
            if (itemId > 0L) {
                imageUrl = ServiceUrls.getPlanImageUrl(1, itemId)
            }
        }
        return RelatedPlansInfo(imageUrl = imageUrl, tagId = tagId, title = title)
    }
}

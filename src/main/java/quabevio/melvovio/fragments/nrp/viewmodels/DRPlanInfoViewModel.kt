/*
 * Drives a reading plan's info screen. It loads the plan record, its template and, when online,
 * the web template details on the IO dispatcher, then formats them into display labels. The result
 * is published as one immutable state object through a StateFlow, and that state also carries
 * bound references to this view model's handlers for the UI to call. The plan found by a load is
 * kept in a field that the title, row tap and delete handlers read later; before the first load
 * finishes it is null, so their plan writes are skipped and their plan reads count as absent.
 * Navigation and removal are handed out through the constructor lambdas.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.stateModels.DRPlanInfoStateModel
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.TextString
import unnamed.BuilderUtils
import unnamed.ServiceUrls
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry
import unnamed.DailyReadingTemplates
import unnamed.ValueCallback2

/**
 * planId selects the plan record. templateId drives the template lookup, the web details and the
 * default image URL. A non-blank heroUrlHint replaces that image URL.
 */
class DRPlanInfoViewModel(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrlHint: String = "",
    private val onNavigatePreferredTranslation: (Long, Long, String) -> Unit,
    private val onNavigateSetGoal: (Long, Long, String) -> Unit,
    private val onPlanDeleted: () -> Unit
) : ViewModel() {

    /**
     * The hint is shown as heroUrl before loading finishes, so the image can appear at once; every
     * text label starts empty and both optional rows start hidden.
     */
    private val _stateModel = MutableStateFlow(
        DRPlanInfoStateModel(
            loading = true,
            heroUrl = heroUrlHint,
            title = "",
            isEditingTitle = false,
            publishedBy = "",
            compiledBy = "",
            dayCountLabel = "",
            description = "",
            dateStartedLabel = "",
            projectedEndLabel = "",
            lastReadLabel = "",
            showPreferredTranslation = false,
            preferredTranslationValue = "",
            showCompletionGoal = false,
            completionGoalValue = "",
            showDeleteConfirm = false,
            onBeginEditTitle = ::onBeginEditTitle,
            onTitleChanged = ::onTitleChanged,
            onEndEditTitle = ::onEndEditTitle,
            onPreferredTranslation = ::onPreferredTranslation,
            onCompletionGoal = ::onCompletionGoal,
            onDeleteClicked = ::onDeleteClicked,
            onConfirmDelete = ::onConfirmDelete,
            onDismissDelete = ::onDismissDelete,
            onRefresh = ::reload
        )
    )
    val stateModel: StateFlow<DRPlanInfoStateModel> = _stateModel.asStateFlow()

    /**
     * Set by loadInfo on an IO thread and read by the handlers on the main thread; a later load
     * that finds no plan leaves the previous value in place.
     */
    internal var plan: ReadingPlan2? = null
    /**
     * Becomes true on any keystroke after onBeginEditTitle, is reported as the changed flag when
     * editing ends, and is then reset.
     */
    private var titleChangedThisEdit = false
    /**
     * The pending delayed title save; the next keystroke or the end of editing cancels it.
     */
    private var titleSaveJob: Job? = null

    init {
        // Runs after the property initializers declared above it, so _stateModel already exists
        // when reload updates it.
        reload()
    }

    /**
     * Each call starts a new coroutine without cancelling an earlier one, so if loads overlap, the
     * last one to finish decides the labels. When loadInfo returns null, only the loading flag is
     * cleared and the earlier labels stay.
     */
    fun reload() {
        viewModelScope.launch {
            _stateModel.update { it.copy(loading = true) }
            val result = withContext(Dispatchers.IO) { loadInfo() }
            if (result == null) {
                _stateModel.update { it.copy(loading = false) }
                return@launch
            }
            _stateModel.update {
                it.copy(
                    loading = false,
                    heroUrl = result.heroUrl,
                    title = result.title,
                    publishedBy = result.publishedBy,
                    compiledBy = result.compiledBy,
                    dayCountLabel = result.dayCountLabel,
                    description = result.description,
                    dateStartedLabel = result.dateStartedLabel,
                    projectedEndLabel = result.projectedEndLabel,
                    lastReadLabel = result.lastReadLabel,
                    showPreferredTranslation = result.showPreferredTranslation,
                    preferredTranslationValue = result.preferredTranslationValue,
                    showCompletionGoal = result.showCompletionGoal,
                    completionGoalValue = result.completionGoalValue
                )
            }
        }
    }

    /**
     * Returns null only when no plan record matches planId; every other missing piece falls back
     * to an empty or default label.
     */
    private suspend fun loadInfo(): LoadedInfo? {
        val app = QuabeVioApplication.getInstance()
        val readingPlan = ReadingPlan2.findById(planId) ?: return null
        plan = readingPlan
        // Prefers the plan's own template and falls back to a lookup by templateId; config may
        // still be null, which hides the translation row and drops the author.
        val config = readingPlan.getTemplate()
            ?: DailyReadingManager.getInstance().findTemplateById(templateId)
        // Template details from the web are only fetched when online
        val wt = if (!app.networkConnected()) null
        else suspendCancellableCoroutine<DailyReadingTemplates?> { cont -> DailyReadingTemplates.fetchTemplateDetails(0, templateId, ValueCallback2 { if (cont.isActive) cont.resume(it as DailyReadingTemplates?) }) }
        val heroUrl = heroUrlHint.ifBlank { ServiceUrls.getPlanImageUrl(0, templateId) }
        val title = readingPlan.getStringAtColumnNamed("name")?.value ?: ""
        val pub = wt?.getString("publisher") ?: ""
        // A blank publisher gives an empty label rather than a prefix with no name.
        val publishedByStr = if (pub.isNotBlank())
            BuilderUtils.concat3(app.getString(R.string.rp_published_by), " ", pub) else ""
        val comp = (config as ReadingTemplateEntry?)?.getAuthor()?.value ?: ""
        val compiledByStr = if (comp.isNotBlank())
            BuilderUtils.concat3(app.getString(R.string.rp_compiled_by), " ", comp) else ""
        // Only a positive count is shown, with grouping separators: 1234 days becomes "1,234"
        // inside the number_days text.
        val dayCount = config?.getDayCount() ?: readingPlan.getTotalDays()
        val dayCountLabel = if (dayCount > 0)
            TextString.format(app.getString(R.string.number_days), DecimalFormat("#,###,###").format(dayCount)).value
        else ""
        // The web description wins over the template's, and a blank value at either level counts
        // as missing.
        val description = wt?.getString("description")?.takeIf { it.isNotBlank() }
            ?: config?.getDescription()?.value?.takeIf { it.isNotBlank() } ?: ""
        val fmt = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
        // The column holds seconds since the epoch, so it is multiplied by 1000 for Date; 0 shows
        // the never text.
        val dateStarted = readingPlan.getInt64AtColumnNamed("date_started")
        val dateStartedLabel = BuilderUtils.concat3(
            app.getString(R.string.date_started),
            ": ",
            if (dateStarted == 0L) app.getString(R.string.never) else fmt.format(Date(1000L * dateStarted))
        )
        val projectedEndLabel = BuilderUtils.concat3(
            app.getString(R.string.projected_end_date),
            ": ",
            fmt.format(Date(projectedEndMillis(readingPlan)))
        )
        val dateLastRead = readingPlan.getInt64AtColumnNamed("date_last_read")
        val lastReadLabel = BuilderUtils.concat3(
            app.getString(R.string.rp_last_read),
            ": ",
            if (dateLastRead == 0L) app.getString(R.string.never) else fmt.format(Date(1000L * dateLastRead))
        )
        // The translation row is shown only when the template reports location assignments.
        val showPreferredTranslation = config?.hasLocationAssignments() == true
        val preferredTranslationValue = run {
            val prefId = readingPlan.getInt64AtColumnNamed("preferred_product_id")
            // A stored id of zero or less means no preference is set, which shows the recently
            // opened Bible label.
            if (prefId <= 0L) app.getString(R.string.recently_opened_bible)
            else {
                val product = otLibrary.getInstance().getDocument(prefId)
                product?.GetTitle()?.takeIf { it.isNotBlank() }
                    ?: app.getString(R.string.unknown_document)
            }
        }
        // The goal row is hidden when the plan is locked to the calendar.
        val showCompletionGoal = !readingPlan.isLockedToCalendar()
        // Goal type 2 is the only type that gets a computed date here; every other type shows the
        // none setting.
        val completionGoalValue = if (readingPlan.getGoalType() == 2)
            fmt.format(Date(goalEndMillis(readingPlan)))
        else app.getString(R.string.setting_none)
        return LoadedInfo(
            heroUrl = heroUrl,
            title = title,
            publishedBy = publishedByStr,
            compiledBy = compiledByStr,
            dayCountLabel = dayCountLabel,
            description = description,
            dateStartedLabel = dateStartedLabel,
            projectedEndLabel = projectedEndLabel,
            lastReadLabel = lastReadLabel,
            showPreferredTranslation = showPreferredTranslation,
            preferredTranslationValue = preferredTranslationValue,
            showCompletionGoal = showCompletionGoal,
            completionGoalValue = completionGoalValue
        )
    }

    /**
     * With goal type 2 the goal date is used. Otherwise the result is now plus remaining days in
     * milliseconds: 10 remaining gives now + 864,000,000 ms. A negative count is clamped to 0,
     * which gives today.
     */
    private fun projectedEndMillis(readingPlan: ReadingPlan2): Long {
        if (readingPlan.getGoalType() == 2) {
            return goalEndMillis(readingPlan)
        }
        val remaining = readingPlan.getRemainingCount().coerceAtLeast(0)
        return System.currentTimeMillis() + remaining * 24L * 60L * 60L * 1000L
    }

    /**
     * Converts the goal start from seconds to milliseconds and adds reading_goal days through
     * Calendar, so day boundaries follow the default time zone; a goal of 30 ends 30 calendar days
     * after the start.
     */
    private fun goalEndMillis(readingPlan: ReadingPlan2): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = 1000L * readingPlan.getInt64AtColumnNamed("goal_start_date")
        val goalDays = readingPlan.getInt64AtColumnNamed("reading_goal").toInt()
        cal.add(Calendar.DAY_OF_YEAR, goalDays)
        return cal.timeInMillis
    }

    // ── Title editing ────────────────────────────────────────────────────────────
    internal fun onBeginEditTitle() {
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "begin_edit_title")
        // Clears the changed flag so it reflects only this editing session.
        titleChangedThisEdit = false
        _stateModel.update { it.copy(isEditingTitle = true) }
    }

    /**
     * The state takes the raw text at once. Blank text is saved as "Reading Plan", but the field
     * keeps showing it blank until editing ends.
     */
    internal fun onTitleChanged(title: String) {
        titleChangedThisEdit = true
        _stateModel.update { it.copy(title = title) }
        // Cancelling the earlier job means only the last change within a one-second pause reaches
        // the plan record.
        titleSaveJob?.cancel()
        // Saves the title once typing pauses for a second
        titleSaveJob = viewModelScope.launch {
            delay(1000)
            withContext(Dispatchers.IO) {
                plan?.putStringAtColumnNamed("name", TextString(title.ifBlank { "Reading Plan" }))
                plan?.Save()
            }
        }
    }

    internal fun onEndEditTitle() {
        // Drops any pending delayed save and writes the final title right away.
        titleSaveJob?.cancel()
        // The title is read from state before the background write, so the write and the state
        // update use the same fallback-applied value.
        val title = _stateModel.value.title.ifBlank { "Reading Plan" }
        viewModelScope.launch(Dispatchers.IO) {
            plan?.putStringAtColumnNamed("name", TextString(title))
            plan?.Save()
        }
        _stateModel.update { it.copy(isEditingTitle = false, title = title) }
        // The flag is logged before the reset below, so it covers every change made since editing
        // began.
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "end_edit_title", AnalyticsParam("changed", titleChangedThisEdit))
        titleChangedThisEdit = false
    }

    // ── Row tap ──────────────────────────────────────────────────────────────────
    internal fun onPreferredTranslation() {
        // A missing plan counts as having no preferred translation.
        val hasPref = (plan?.getInt64AtColumnNamed("preferred_product_id") ?: 0L) > 0L
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "tap_preferred_translation", AnalyticsParam("has_preferred_translation", hasPref))
        // The current heroUrl is passed on so the next screen can show the same image.
        onNavigatePreferredTranslation(planId, templateId, _stateModel.value.heroUrl)
    }

    internal fun onCompletionGoal() {
        val hasGoal = plan?.getGoalType() == 2
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "tap_completion_goal", AnalyticsParam("has_goal", hasGoal))
        onNavigateSetGoal(planId, templateId, _stateModel.value.heroUrl)
    }

    // ── Delete ───────────────────────────────────────────────────────────────────
    internal fun onDeleteClicked() {
        // Only opens the confirmation; nothing is deleted until onConfirmDelete.
        _stateModel.update { it.copy(showDeleteConfirm = true) }
    }

    internal fun onDismissDelete() {
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "delete_plan", AnalyticsParam("confirmed", false))
        _stateModel.update { it.copy(showDeleteConfirm = false) }
    }

    internal fun onConfirmDelete() {
        AnalyticsDelegate.logEvent("daily_reading_plan_info", "delete_plan", AnalyticsParam("confirmed", true))
        // Loading is shown while the record is deleted in the background.
        _stateModel.update { it.copy(showDeleteConfirm = false, loading = true) }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                DailyReadingManager.getInstance().handleRecordDeleted(plan)
            }
            // The removal event is posted and onPlanDeleted is called only after the delete call
            // returns, back on the main dispatcher.
            EventBusRP.getDefault().post(ReadingPlanInfoFragment.ReadingPlanRemoved())
            onPlanDeleted()
        }
    }

    /**
     * Carries the formatted values from the IO work back to the state update; each field matches a
     * state field of the same name.
     */
    data class LoadedInfo(
        val heroUrl: String,
        val title: String,
        val publishedBy: String,
        val compiledBy: String,
        val dayCountLabel: String,
        val description: String,
        val dateStartedLabel: String,
        val projectedEndLabel: String,
        val lastReadLabel: String,
        val showPreferredTranslation: Boolean,
        val preferredTranslationValue: String,
        val showCompletionGoal: Boolean,
        val completionGoalValue: String
    )
}

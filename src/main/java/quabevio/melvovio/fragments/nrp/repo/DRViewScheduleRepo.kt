/*
 * Turns a reading plan and its template into the data a schedule screen shows. load fetches the
 * plan on the IO dispatcher, upgrades and re-reads it when its template has a newer revision, then
 * hands it to buildScheduleData. buildScheduleData picks a badge day and a selected day and fills
 * a DRViewScheduleData snapshot, using the helpers that derive assignment rows, goal status text,
 * the continue button's label and enabled state, and which template day counts as next. dayItemAt
 * builds one day-list row on demand from a today id and calendar flag supplied by the caller. The
 * only state held is one shared date formatter for calendar titles.
 */
package quabevio.melvovio.fragments.nrp.repo

import android.content.Context
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import core.otBook.library.otLibrary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ReadingDay
import unnamed.DateTimeValue
import unnamed.TextString
import unnamed.KeyBuilder
import unnamed.ServiceUrls
import unnamed.DailyReadingAssignment
import unnamed.TemplateDay
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry

class DRViewScheduleRepo {

    /**
     * Gives a month-and-day title in the default locale captured at construction; every dayItemAt
     * call shares it, and SimpleDateFormat keeps mutable state, so concurrent formatting on one
     * instance needs outside coordination.
     */
    private val calendarTitleFormat = SimpleDateFormat("MMM d", Locale.getDefault())

    // ── template revision ─────────────────────────────────────────────────────

    fun upgradePlanIfTemplateRevisionIsNewer(plan: ReadingPlan2): Boolean {
        // A plan whose template id finds no template is never upgraded and reports false.
        val template = DailyReadingManager.getInstance()
            .findTemplateById(plan.getInt64AtColumnNamed("reading_template_id"))
            ?: return false
        val planRev = plan.getInt64AtColumnNamed("template_revision_number")
        // The && chain short-circuits, so upgradePlan runs only for an incomplete plan with an
        // older stored revision, and its result becomes the return value; e.g. plan revision 2
        // against template revision 3 reaches upgradePlan, while revision 3 against 3 returns
        // false.
        return planRev < (template as ReadingTemplateEntry).getRevisionNumber() &&
            !plan.isCompleted() &&
            DailyReadingManager.upgradePlan(plan)
    }

    // ── data builders ─────────────────────────────────────────────────────────

    fun assignmentsForDay(plan: ReadingPlan2, templateDay: ReadingDay?): List<DRAssignmentUiItem> {
        // A null day gives an empty list, as does a day whose assignments fail to load.
        templateDay ?: return emptyList()
        val day = templateDay as TemplateDay
        val assignments = day.loadAssignments() ?: return emptyList()
        val planId = plan.GetObjectId()
        // A null item is dropped, but index i still goes into the key, so keys stay tied to
        // position; plan 7, day 12, index 0 builds its key from "7_12", 0 and "_".
        return (0 until assignments.items.size).mapNotNull { i ->
            val a = assignments.itemAt(i.toLong()) ?: return@mapNotNull null
            val assignment = a as DailyReadingAssignment
            DRAssignmentUiItem(
                key = KeyBuilder.build(StringBuilder().append(planId).append("_").append(day.dayId), i, "_"),
                title = assignment.getTitleText(true) ?: "",
                isComplete = assignment.isAssignmentCompleted(planId),
                assignment = assignment
            )
        }
    }

    /**
     * Only per-day goal plans get ahead, behind or on-track text; other plans show their name.
     */
    fun progressStatusText(context: Context, plan: ReadingPlan2): String {
        return if (plan.getGoalType() == ReadingPlan2.GOAL_PER_DAY) {
            // The goal status's length field selects the case, and its start field supplies the
            // reading count.
            val state = plan.getGoalStatus().length
            val count = plan.getGoalStatus().start
            when (state) {
                3 -> {
                    // A count of 1 uses the singular string; any other count, 0 included, is
                    // formatted into the plural string.
                    if (count == 1) context.getString(R.string.dr_reading_ahead)
                    else TextString.format(context.getString(R.string.dr_readings_ahead), count).value
                }
                0 -> {
                    if (count == 1) context.getString(R.string.dr_reading_behind)
                    else TextString.format(context.getString(R.string.dr_readings_behind), count).value
                }
                else -> context.getString(R.string.dr_on_track)
            }
        } else {
            // A null name column gives an empty string.
            plan.getStringAtColumnNamed("name")?.value ?: ""
        }
    }

    /**
     * Per-day goal plans always show today as next; other plans do so only when their last
     * completion falls on today's local date.
     */
    fun displayTodayAsNext(plan: ReadingPlan2): Boolean {
        if (plan.getGoalType() == ReadingPlan2.GOAL_PER_DAY) return true
        val last = plan.lastCompletedRow() ?: return false
        val dateCompleted = last.getInt64AtColumnNamed("date_completed")
        // A zero or negative stored value counts as no usable completion date.
        if (dateCompleted <= 0L) return false
        val completedCal = Calendar.getInstance().apply {
            // The column holds seconds, so it is scaled to milliseconds; 1,700,000,000 becomes
            // 1,700,000,000,000.
            timeInMillis = dateCompleted * 1000L
        }
        val nowCal = Calendar.getInstance()
        // Year and day-of-year are compared together so the same day of another year doesn't
        // match.
        return completedCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
            completedCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)
    }

    fun continueButtonText(context: Context, plan: ReadingPlan2, templateDay: ReadingDay?): String {
        // The checks run in order: a completed plan offers starting over before the day is looked
        // at.
        if (plan.isCompleted()) return context.getString(R.string.start_over)
        if (templateDay == null) return context.getString(R.string.rp_start_reading)

        val food = templateDay as TemplateDay

        val nextCompleted = food.isCompleted(plan.GetObjectId())
        // A finished selected day shows the complete label, which continueEnabled pairs with a
        // disabled button.
        if (nextCompleted) return context.getString(R.string.dr_reading_complete)

        val hasAssignment = food.findIncompleteAssignment(plan.GetObjectId()) != null
        // A day with no incomplete assignment falls back to the start-reading label.
        if (!hasAssignment) return context.getString(R.string.rp_start_reading)

        val productId = plan.getInt64AtColumnNamed("preferred_product_id")
        val product = otLibrary.getInstance().getDocument(productId)
        // A preferred product of document type 2 gets the play label plus a duration; a missing
        // product or any other type gets the read label.
        return if (product != null && product.getDocumentType() == 2) {
            val dayLabel = java.lang.String.format(
                Locale.getDefault(),
                context.getString(R.string.dr_play_day),
                food.getDayNumber().toString()
            )
            val ms = NrpUtil.incompleteDayDuration(plan, templateDay)
            // Milliseconds round up to whole minutes: 90,000 ms is 1.5 and becomes 2, so any
            // remainder adds a minute.
            val minutes = ceil(ms / 60_000.0).toLong()
            val durationLabel = java.lang.String.format(context.getString(R.string.minutes_formatted), minutes)
            "$dayLabel \u2022 $durationLabel"
        } else {
            java.lang.String.format(
                Locale.getDefault(),
                context.getString(R.string.dr_read_day),
                food.getDayNumber().toString()
            )
        }
    }

    /**
     * Enabled for a completed plan, or for a non-null day that isn't finished and still has an
     * incomplete assignment; these are the cases where continueButtonText returns start-over or a
     * play/read label.
     */
    fun continueEnabled(plan: ReadingPlan2, templateDay: ReadingDay?): Boolean {
        return plan.isCompleted() ||
            (
                templateDay != null &&
                    !(templateDay as TemplateDay).isCompleted(plan.GetObjectId()) &&
                    templateDay.findIncompleteAssignment(plan.GetObjectId()) != null
                )
    }

    // ── template day lookup helpers ───────────────────────────────────────────

    fun templateDayAt(plan: ReadingPlan2, index: Int): ReadingDay? =
        (plan.getTemplate() as ReadingTemplateEntry?)?.dayAt(index)

    /**
     * Scans days in template order, skipping null days; gives null when there is no template or
     * every day is complete.
     */
    fun firstIncompleteTemplateDayId(plan: ReadingPlan2): Long? {
        val template = plan.getTemplate() as ReadingTemplateEntry? ?: return null
        val count = template.getDayCount()
        val planId = plan.GetObjectId()
        for (j in 0 until count) {
            val day = template.dayAt(j) ?: continue
            if (!(day as TemplateDay).isCompleted(planId)) return day.dayId
        }
        return null
    }

    /**
     * Gives false both when the id isn't among the template's days and when the plan has no
     * template.
     */
    fun isTemplateDayComplete(plan: ReadingPlan2, templateDayId: Long): Boolean {
        val template = plan.getTemplate() as ReadingTemplateEntry? ?: return false
        val count = template.getDayCount()
        val planId = plan.GetObjectId()
        for (j in 0 until count) {
            val day = template.dayAt(j) ?: continue
            if ((day as TemplateDay).dayId == templateDayId) {
                return day.isCompleted(planId)
            }
        }
        return false
    }

    /**
     * Returns the next unread day's id only when its day number is exactly one past the given
     * day's: given day 4, a next unread day 5 returns its id, day 7 returns null.
     */
    fun nextTemplateDayIdIfAdjacent(plan: ReadingPlan2, afterTemplateDayId: Long): Long? {
        val template = plan.getTemplate() ?: return null
        val currentDay = template.let { tpl ->
            (0 until (tpl as ReadingTemplateEntry).getDayCount()).asSequence()
                .mapNotNull { tpl.dayAt(it) }
                .firstOrNull { (it as TemplateDay).dayId == afterTemplateDayId }
        } ?: return null
        val currentNum = (currentDay as TemplateDay).getDayNumber()
        val nextDay = plan.getNextUnreadDay() ?: return null
        return if ((nextDay as TemplateDay).getDayNumber() == currentNum + 1) nextDay.dayId else null
    }

    /**
     * Calendar-locked plans prefer the next unread day and fall back to the first incomplete one;
     * other plans try the two in reverse order.
     */
    fun nextBadgeTemplateDayId(plan: ReadingPlan2): Long? = if (plan.isLockedToCalendar()) {
        plan.getNextUnreadDay()?.let { (it as TemplateDay).dayId }
            ?: firstIncompleteTemplateDayId(plan)
    } else {
        firstIncompleteTemplateDayId(plan) ?: plan.getNextUnreadDay()?.let { (it as TemplateDay).dayId }
    }

    // ── full data build ───────────────────────────────────────────────────────

    /**
     * Builds a [DRViewScheduleData] snapshot from the current [plan] state.
     *
     * [selectedTemplateDayId] is an optional override for which day's assignments
     * to show. When null or not found, the repo defaults to the badge day (the next
     * day to read, or the last day if none is found). Pass it explicitly to preserve
     * selection across state changes and refreshes.
     */
    fun buildScheduleData(
        context: Context,
        plan: ReadingPlan2,
        selectedTemplateDayId: Long? = null
    ): DRViewScheduleData {
        val template = plan.getTemplate() as ReadingTemplateEntry?
        val dayCount = template?.getDayCount() ?: 0

        // A plan with no days is still built, with empty assignments; the log line and a non-fatal
        // exception report record it.
        if (dayCount == 0) {
            val planName = plan.getStringAtColumnNamed("name") ?: "Unknown"
            CrashlyticsDelegate.log("Couldn't find any days for plan: $planName")
            CrashlyticsDelegate.logException(Exception())
        }

        // ID of the next day to read (badge-next or scheduled-next logic)
        val badgeTemplateDayId = nextBadgeTemplateDayId(plan) ?: 0L

        // Locate the badge day and, if requested, the selected day in one pass.
        var badgeDayIndex = -1
        // Despite its name, this holds the selected day's index once found.
        var lastCompletedIndex = -1
        if (template != null && dayCount > 0) {
            for (i in 0 until dayCount) {
                val day = template.dayAt(i) ?: continue
                val dayId = (day as TemplateDay).dayId
                if (badgeTemplateDayId > 0L && dayId == badgeTemplateDayId) {
                    badgeDayIndex = i
                }
                // When selectedTemplateDayId is known, also capture its index inline
                // so we don't need a second loop pass.
                if (selectedTemplateDayId != null && dayId == selectedTemplateDayId) {
                    lastCompletedIndex = i
                }
                // Stops once the badge day is found and the selected day is either not requested
                // or also found.
                if (badgeDayIndex >= 0 && (selectedTemplateDayId == null || lastCompletedIndex >= 0)) break
            }
        }

        if (badgeDayIndex < 0 && dayCount > 0) {
            // With no badge match the last day is used: 30 days gives index 29.
            badgeDayIndex = dayCount - 1
        }
        // Fall back to badge-day if no explicit selection was provided (or wasn't found).
        if (lastCompletedIndex < 0) {
            // A missing or unmatched selection follows the badge day; coerceAtLeast covers
            // dayCount 0, where the badge index stays -1.
            lastCompletedIndex = badgeDayIndex.coerceAtLeast(0)
        }

        // Clamps into 0..dayCount-1; with dayCount 0 the range is 0..0, so index 0, and a null
        // template then yields a null day and no assignments.
        val safeSelectedIndex = lastCompletedIndex.coerceIn(0, (dayCount - 1).coerceAtLeast(0))
        val selectedTemplateDay = template?.dayAt(safeSelectedIndex)
        val assignments = assignmentsForDay(plan, selectedTemplateDay)

        val heroUrl = ServiceUrls.getPlanImageUrl(
            0,
            plan.getInt64AtColumnNamed("reading_template_id")
        )
        val planName = plan.getStringAtColumnNamed("name")?.value ?: ""
        // Read once so the snapshot field comes from a single clock reading.
        val displayTodayAsNext = displayTodayAsNext(plan)

        return DRViewScheduleData(
            plan = plan,
            planName = planName,
            heroUrl = heroUrl,
            progressFraction = plan.getCompletionRatio().toFloat(),
            goalFraction = plan.getProgressFraction(DateTimeValue()).toFloat(),
            percentDisplay = NrpUtil.calculatePercentComplete(plan),
            progressStatusText = progressStatusText(context, plan),
            isBehind = plan.getGoalStatus().length == ReadingPlan2.GOAL_PROGRESS_BEHIND,
            dayCount = dayCount,
            todayTemplateDayId = badgeTemplateDayId,
            todayIndex = badgeDayIndex.coerceAtLeast(0),
            selectedDayIndex = safeSelectedIndex,
            isLockedToCalendar = plan.isLockedToCalendar(),
            assignments = assignments,
            continueButtonText = continueButtonText(context, plan, selectedTemplateDay),
            continueEnabled = continueEnabled(plan, selectedTemplateDay),
            isPlanComplete = plan.isCompleted(),
            useGoalProgressLabel = plan.getGoalType() == ReadingPlan2.GOAL_PER_DAY,
            displayTodayAsNext = displayTodayAsNext
        )
    }

    // ── async load ────────────────────────────────────────────────────────────

    /**
     * Loads plan data and returns a [DRViewScheduleData], or null if the plan
     * is not found. All DB calls run on [Dispatchers.IO].
     *
     * [selectedTemplateDayId] is an optional override for which day's assignments
     * to show (see [buildScheduleData]).
     */
    suspend fun load(
        context: Context,
        planId: Long,
        selectedTemplateDayId: Long? = null
    ): DRViewScheduleData? = withContext(Dispatchers.IO) {
        // An unknown plan id yields null.
        val plan = ReadingPlan2.findById(planId) ?: return@withContext null
        val revisionUpgraded = upgradePlanIfTemplateRevisionIsNewer(plan)
        // After an upgrade the plan is fetched again so the snapshot reflects the upgraded rows;
        // if that fetch fails, load returns null.
        val refreshedPlan = if (revisionUpgraded) ReadingPlan2.findById(planId) ?: return@withContext null else plan
        return@withContext buildScheduleData(context, refreshedPlan, selectedTemplateDayId)
    }

    // ── schedule day items ────────────────────────────────────────────────────

    fun dayItemAt(
        plan: ReadingPlan2,
        index: Int,
        todayTemplateDayId: Long,
        isLockedToCalendar: Boolean
    ): DRScheduleDayItem? {
        // No template or no day at the index gives no row.
        val template = plan.getTemplate() ?: return null
        val day = (template as ReadingTemplateEntry).dayAt(index) ?: return null
        val food = day as TemplateDay
        val ds = food.owner
        val foodId = food.dayId
        val dayNumber = food.getDayNumber().toInt()
        var title = dayNumber.toString()
        var hasDate = false

        // Only calendar-locked plans try a date title; otherwise the title stays the day number.
        if (isLockedToCalendar) {
            // Calendar fields are loaded lazily from the template_days table.
            if (food.dayOfMonth < 0L && ds.isReady) {
                food.dayOfMonth = ds.database.GetInt64ForColumn(foodId, "template_days", "day_of_month")
            }
            val dayOfMonth = food.dayOfMonth

            if (food.month < 0L && ds.isReady) {
                food.month = ds.database.GetInt64ForColumn(foodId, "template_days", "month")
            }
            val month = food.month

            // Both fields must be positive before a date title replaces the day number.
            if (dayOfMonth > 0L && month > 0L) {
                val cal = Calendar.getInstance()
                // Calendar months are zero-based, so month 3, day 14 sets MONTH to 2 and formats
                // as "Mar 14" in an English locale; the year comes from the current date.
                cal.set(Calendar.MONTH, month.toInt() - 1)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth.toInt())
                title = calendarTitleFormat.format(cal.time)
                hasDate = true
            }
        }

        val templateDayId = food.dayId
        // The description is the first assignment's title text, or empty when the day has no
        // assignments.
        val firstAssignment = food.loadAssignments()?.items?.firstOrNull()
        val firstText = (firstAssignment as DailyReadingAssignment?)?.getTitleText(false) ?: ""
        val dayIsComplete = food.isCompleted(plan.GetObjectId())
        // The same > 0 guard keeps a missing badge id of 0 from marking any row as today.
        val todayIndicator = todayTemplateDayId > 0L && foodId == todayTemplateDayId

        return DRScheduleDayItem(
            templateDayId = templateDayId,
            dayNumber = dayNumber,
            titleLabel = title,
            isCalendarTitle = hasDate,
            description = firstText,
            isCompleted = dayIsComplete,
            isToday = todayIndicator
        )
    }
}

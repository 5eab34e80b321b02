package quabevio.melvovio.fragments.nrp.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.geometry.Rect
import androidx.preference.PreferenceManager
import quabevio.melvovio.fragments.nrp.DailyReadingLauncher
import quabevio.melvovio.fragments.nrp.data.UserReadingPlansData
import quabevio.melvovio.fragments.nrp.receiver.ReadingPlansAlarmReceiver
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import quabevio.melvovio.util.calendar.CalendarUtil
import quabevio.melvovio.audio.util.AudioUtil
import unnamed.DailyReadingAssignment
import unnamed.DailyReadingManager
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.ServiceUrls
import unnamed.SqliteDataContext
import unnamed.TemplateDay
import unnamed.TypedArrayArgs
import unnamed.VerseRecordMarker
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/**
 * Reading-plan helpers shared by the plan screens: reminder alarms, progress figures, the my-plans
 * list, the audio length of a day's unread readings and opening daily reading.
 */
object NrpUtil {
    /** Extra that marks an intent as coming from a reading-plan reminder. */
    const val INTENT_TYPE_NRP = "INTENT_TYPE_NRP"

    /** Bundle flag ReadingPlanDaysFragment reads. */
    const val WACKY_WORK_AROUND = "WACKY_WORK_AROUND"

    private const val PREF_FEATURED_LIST_TYPE = "nrp_featured_list_type"

    private val nextId = AtomicInteger(1)

    /** A process-unique id, one per data callback. */
    @JvmStatic
    fun generateID(): Int = nextId.getAndIncrement()

    /** The user's plans, most recently read first, each with the installed templates. */
    @JvmStatic
    fun requestMyPlans(): List<UserReadingPlansData> {
        val manager = DailyReadingManager.getInstance()
        val plans = manager.getRecentReadingPlans() ?: return emptyList()
        val installed = ArrayList<VerseRecordMarker>()
        manager.getVisibleTemplates()?.items?.forEach { if (it is VerseRecordMarker) installed.add(it) }
        val result = ArrayList<UserReadingPlansData>()
        for (item in plans.items) {
            if (item is ReadingPlan2) {
                result.add(UserReadingPlansData(item, installed))
            }
        }
        return result
    }

    /** A template counts as installed when its file is among the visible templates. */
    fun isTemplateReallyInstalled(templateId: Long): Boolean =
        DailyReadingManager.getInstance().findTemplateById(templateId) != null

    /** Completed share of the plan's days, in whole percent (99 until every day is done). */
    fun calculatePercentComplete(plan: ReadingPlan2): Int =
        (plan.getCompletionRatio() * 100.0).roundToInt()

    /** How many days the plan is behind its per-day goal; 0 when on track or without a goal. */
    fun calculateDaysBehind(plan: ReadingPlan2): Int {
        val status = plan.getGoalStatus()
        return if (status.length == ReadingPlan2.GOAL_PROGRESS_BEHIND) status.start else 0
    }

    fun createUrlPortrait(templateId: Long): String = ServiceUrls.getPlanImageUrl(4, templateId)

    /**
     * The audio length in milliseconds of the day's readings not yet done in this plan, in the
     * plan's preferred audio product: the summed Duration of its "Verses" rows whose Reference
     * (book * 1000000 + chapter * 1000 + verse) lies in each unread reading's range. A reading
     * without a chapter or verse runs to the end of its book or chapter. 0 when the product is no
     * installed audio or nothing is left to read.
     */
    @JvmStatic
    fun incompleteDayDuration(plan: ReadingPlan2, day: ReadingDay?): Long {
        val templateDay = day as? TemplateDay ?: return 0L
        val audioBook = AudioUtil.GetAudioBook(plan.getInt64AtColumnNamed("preferred_product_id")) ?: return 0L
        val assignments = templateDay.loadAssignments() ?: return 0L
        var total = 0L
        for (item in assignments.items) {
            val assignment = item as? DailyReadingAssignment ?: continue
            if (assignment.isAssignmentCompleted(plan.GetObjectId())) continue
            val start = assignment.getStartLocationHandle()
            val end = assignment.getEndLocationHandle()
            val from = verseReference(start.getBookNumber(), start.getChapterNumber(), start.getVerseNumber(), false)
            val to = verseReference(end.getBookNumber(), end.getChapterNumber(), end.getVerseNumber(), true)
            val sum: Long? = audioBook.Query(
                "SUM(Duration)", "Verses", "Reference BETWEEN ? AND ?",
                TypedArrayArgs(Any::class.java, arrayOf<Any>(from, to)), SqliteDataContext.ScalarInt64
            )
            total += sum ?: 0L
        }
        return total
    }

    /** A verse reference as the audio Verses table stores it; a missing part is 0, or 999 at a range's end. */
    private fun verseReference(book: Long, chapter: Long, verse: Long, isEnd: Boolean): Long {
        val open = if (isEnd) 999L else 0L
        return book * 1_000_000L + (if (chapter > 0) chapter else open) * 1_000L + (if (verse > 0) verse else open)
    }

    /** 0 shows my plans as horizontal pages, 1 as a vertical list. */
    fun featuredListType(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_FEATURED_LIST_TYPE, 0)

    fun persistFeaturedListType(context: Context, type: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_FEATURED_LIST_TYPE, type).apply()
    }

    /**
     * Opens daily reading: a bundle with TEMPLATE_ID starts on that template's details, otherwise
     * on the featured plans. On tablets the popup points at the centre of position.
     */
    fun navToReadingPlans(context: Context?, position: Rect, bundle: Bundle?) {
        context ?: return
        val templateId = bundle?.getLong("TEMPLATE_ID", 0L) ?: 0L
        val startKey: DailyReadingNavKey = if (templateId > 0L) {
            DailyReadingNavKey.DailyReadingTemplateDetailScreen(templateId)
        } else {
            DailyReadingNavKey.DailyReadingFeaturedScreen
        }
        DailyReadingLauncher.launchDailyReading(context, position, startKey)
    }

    /**
     * Schedules the weekly reminder of one reminder row on one day. day is a day flag, Sunday 1
     * through Saturday 64.
     */
    fun scheduleAlarm(day: Int, hour: Int, minute: Int, context: Context, planId: Long, reminderId: Int) {
        val calendarDay = calendarDayOf(day) ?: return
        val now = Calendar.getInstance()
        val trigger = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, calendarDay)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A time already past this week fires first next week.
        while (!trigger.after(now)) {
            trigger.add(Calendar.WEEK_OF_YEAR, 1)
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            trigger.timeInMillis,
            AlarmManager.INTERVAL_DAY * 7,
            alarmIntent(context, day, planId, reminderId, calendarDay)
        )
    }

    fun cancelAlarm(day: Int, planId: Long, context: Context, reminderId: Int) {
        val calendarDay = calendarDayOf(day) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pending = alarmIntent(context, day, planId, reminderId, calendarDay)
        alarmManager.cancel(pending)
        pending.cancel()
    }

    /** Calendar.SUNDAY..SATURDAY for a single day flag 1..64, null for anything else. */
    private fun calendarDayOf(day: Int): Int? {
        if (day <= 0 || day > 64 || (day and (day - 1)) != 0) return null
        return Integer.numberOfTrailingZeros(day) + Calendar.SUNDAY
    }

    private fun alarmIntent(context: Context, day: Int, planId: Long, reminderId: Int, calendarDay: Int): PendingIntent {
        val intent = Intent(context, ReadingPlansAlarmReceiver::class.java)
        // The action tells the alarms apart: one per plan, day and reminder.
        intent.action = "nrp_reminder_${planId}_${day}_$reminderId"
        intent.putExtra("PLAN_ID", planId)
        intent.putExtra(CalendarUtil.DAY_OF_WEEK_ID, day.toLong())
        intent.putExtra(CalendarUtil.TRIGGER_REMINDER_ID, reminderId)
        intent.putExtra(CalendarUtil.DAY_OF_WEEK_STRING, DateFormatSymbols.getInstance().weekdays[calendarDay])
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}

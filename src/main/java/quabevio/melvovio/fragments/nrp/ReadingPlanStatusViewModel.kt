/*
 * Backs a reading-plan status screen. It builds plan progress and template details away from the
 * main thread and delivers them either through planLiveData or through a FragmentCallback.
 * onCreate must run first: it binds the callback and template id and subscribes to the event bus,
 * and onDestroy undoes both. refresh runs doRefresh on the IO dispatcher, which assembles a
 * ReadingPlan from the stored plan, its template days, featured-reading data and formatted dates,
 * then posts it on the main thread. load fetches template details, records heroUrl and hands an
 * event to the callback, while bus events trigger a reload, a status refresh, a completion dialog
 * or closing the screen.
 */
package quabevio.melvovio.fragments.nrp

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.nrp.data.ReadingPlanDay
import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.GoalSet
import quabevio.melvovio.fragments.nrp.events.RPTitleChanged
import quabevio.melvovio.fragments.nrp.events.data.TemplateDetailsDataEvent
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.util.BlurUtils

import core.otBook.library.otLibrary

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe

import unnamed.DailyReadingManager
import unnamed.DailyReadingTemplates
import unnamed.ItemList
import unnamed.JsonObjectWrapper
import unnamed.LocalizerHolder
import unnamed.ObjectArray
import unnamed.ObjectList
import unnamed.ReadingDay
import unnamed.ReadingPlan2
import unnamed.ReadingPlanDay2
import unnamed.ReadingTemplate
import unnamed.ResponseRouter
import unnamed.ServiceUrls
import unnamed.SettingsBase
import unnamed.TagEntry
import unnamed.TemplateDay
import unnamed.TemplateDownloadManager
import unnamed.TextSourceWrapper
import unnamed.TextString

class ReadingPlanStatusViewModel : ViewModel() {

    /**
     * Operations the screen supplies. The view model calls these only while a callback is bound
     * between onCreate and onDestroy.
     */
    interface FragmentCallback {
        fun onDataLoaded(event: TemplateDetailsDataEvent)
        fun refreshStatus()
        fun showPlanCompleteDialog(planId: Long)
        fun pop()
    }

    /**
     * Null before onCreate and after onDestroy, so every call through it is null-safe and is
     * silently skipped when no screen is attached.
     */
    private var fragment: FragmentCallback? = null
    /**
     * Stays -1 until onCreate supplies the real id, so load must not run before onCreate.
     */
    internal var templateId: Long = -1

    /**
     * Overwritten by doRefresh with the title of the first featured reading. It stays empty when
     * offline or when no featured entry arrives.
     */
    internal var categoryTitle = ""

    val planLiveData: MutableLiveData<ReadingPlan> by lazy { MutableLiveData() }

    /**
     * Set by load from the template details, falling back to the plan image URL built from
     * templateId.
     */
    internal var heroUrl : String? = null

    /**
     * Index of the last selected day, or of the next incomplete day when no day was selected.
     */
    private fun getSelectedDayIndex( rp : ReadingPlan) : Int{
        // The match is by object id against each entry's day. The trailing entry added in
        // doRefresh has a null day, so it never matches.
        val days = rp.days
        val item = lastSelectedDay
        if (item == null){
            // This can be -1 when doRefresh found no incomplete day.
            return rp.nextIncompleteDayIndex
        }
        else {
            var count = 0
            for( day in days){
                if (day.day?.GetObjectId() == item.GetObjectId()){
                    return count
                }
                count++
            }
        }
        // Reached when the selected day is no longer among the plan's days.
        return 0
    }

    fun getHeroUrl(): String? = heroUrl
    @WorkerThread
    suspend fun doRefresh(
        context: Context,
        planId: Long
    ): ReadingPlan? {
        // An unknown plan id gives null, and refresh then posts null to planLiveData.
        val rp = ReadingPlan2.findById(planId) ?: return null
        val templateDays = (rp.getTemplate() as ReadingTemplate?)?.getDays() ?: ItemList(ReadingDay::class.java)
        // An empty template is logged with the plan name, and a bare exception is recorded so the
        // case is reported. Building then continues with an empty day list.
        if (templateDays.items.size == 0) {
            val plan = rp.getStringAtColumnNamed("name") ?: "Unknown"
            CrashlyticsDelegate.log("Couldn't find any days for plan: $plan")
            CrashlyticsDelegate.logException(Exception())
        }
        val days = ArrayList<ReadingPlanDay>(templateDays.items.size)
        var nextIncompleteDayIndex = -1
        var nextDay: ReadingPlanDay2? = null
        for (i in 0 until templateDays.items.size) {
            val rpDay = templateDays.itemAt(i.toLong()) as ReadingDay
            val day = (rpDay as TemplateDay).findCompletion(rp.GetObjectId())
            var isNextDay = false
            // Only the first day that has a completion record for this plan and is not completed
            // becomes the next day. Days with no record are skipped for this purpose.
            if (!(day == null || day.isCompleted()) && nextDay == null) {
                nextDay = day
                nextIncompleteDayIndex = i
                isNextDay = true
            }
            days.add(ReadingPlanDay(day, 0, isNextDay))
        }
        // Adds one extra entry after all template days, with a null day and 1 as its second
        // argument instead of the 0 used for real days.
        days.add(ReadingPlanDay(null, 1, false))

        val manager = DailyReadingManager.getInstance()
        val localRevision = rp.getInt64AtColumnNamed("template_revision_number")
        val template = (manager.findTemplateById(rp.getInt64AtColumnNamed("reading_template_id")) as ReadingTemplate?)
        // A missing local template or a stored revision that differs from the template's current
        // revision flags plans for update and starts a template sync.
        if (template == null || localRevision != template.getRevisionNumber()) {
            manager.setPlansNeedUpdating(true)
            manager.syncTemplateAssignments()
        }

        // The date columns are stored in seconds, so both are scaled to milliseconds before
        // formatting.
        val startedMillis = rp.getInt64AtColumnNamed("date_started") * 1000
        val lastReadMillis = 1000 * rp.getInt64AtColumnNamed("date_last_read")
        var projectedEnd = 0L
        var daysComplete = 0L
        var totalDays = 0L
        for (i in 0..4) {
            totalDays = rp.getTotalDays().toLong()
            daysComplete = rp.getCompletedCount().toLong()
            // This works out to now plus the remaining days at one day each. For example, 30 total
            // days with 10 completed projects 20 days from the current time.
            projectedEnd = 86400000 * totalDays + (System.currentTimeMillis() - daysComplete * 86400000)
        }

        // Offline, an empty array stands in for the reply so no request is sent. Online, the
        // coroutine suspends until the response callback resumes it, or until it is cancelled.
        val featuredDailyReadings: ObjectList<*>? = if (!QuabeVioApplication.getInstance().networkConnected()) {
            ObjectArray(TagEntry::class.java, 0)
        } else {
            suspendCancellableCoroutine<ObjectList<*>?> { cont ->
                SettingsBase.sendRequest(
                    ServiceUrls.buildUrl("www.", "readingapp.example", "/api/", "daily_reading_v2.php?", "type=featured"),
                    ResponseRouter(1) { data ->
                        cont.resume(data as ObjectList<*>?)
                    }
                )
            }
        }
        var featuredImage : Bitmap? = null

        if (featuredDailyReadings != null) {
            if (featuredDailyReadings.Length() > 0) {
                // Only the first featured entry is used. Its title becomes categoryTitle, and the
                // id of its first body element selects the image to fetch.
                val d = featuredDailyReadings.get(0L) as TagEntry
                categoryTitle = d.getString("title")
                val body = d.tagHolder.getValue() as ObjectArray?
                if (body != null && body.length > 0) {
                    val image = body.elements[0] as TextSourceWrapper
                    featuredImage = BlurUtils.requestBitmapFromUrl(ServiceUrls.getPlanImageUrl(1, image.getId()))
                }

            }
        }
        // Every date in the plan uses this pattern in the device's first configured locale.
        val dateStartedStr = SimpleDateFormat("MMMM d, yyyy", context.resources.configuration.locales.get(0))
        val plan = ReadingPlan()
        plan.readingPlan = rp
        plan.nextIncompleteDay = nextDay
        plan.nextIncompleteDayIndex = nextIncompleteDayIndex
        plan.isCompleted = rp.isCompleted()
        plan.planName = rp.getStringAtColumnNamed("name")?.text
        plan.daysCompleted = getDaysCompleteString(context, rp)
        plan.dateStarted = dateStartedStr.format(startedMillis)
        // A zero last-read time means the plan was never read, so a localized "not started" string
        // replaces a formatted date.
        plan.lastRead = if(lastReadMillis == 0.toLong()) context.getString(R.string.dr_not_started) else dateStartedStr.format(lastReadMillis) ?: ""
        plan.projectedEnd = dateStartedStr.format(projectedEnd)
        plan.days = days

        // Integer division truncates the result. For example, 7 of 30 days gives 700 / 30 = 23,
        // and zero total days gives 0 rather than dividing by zero.
        plan.percentComplete =  if (totalDays > 0)
            ((daysComplete * 100) / totalDays).toInt()
        else 0

        plan.featuredImage = featuredImage
        // Must follow the assignment of plan.days and plan.nextIncompleteDayIndex, because
        // getSelectedDayIndex reads both.
        plan.selectedDayIndex = getSelectedDayIndex(plan)
        return plan
    }

    fun getTemplateId(): Long {
        return templateId
    }

    suspend fun load() {
        // The template download request and the details fetch both run on the IO dispatcher.
        // Offline, details are built from a null JSON object instead of a network reply.
        val event = withContext(Dispatchers.IO) {
            val manager = DailyReadingManager.getInstance()
            if (manager.findTemplateById(templateId) == null) {
                TemplateDownloadManager.getInstance().requestTemplateDownload(templateId)
            }
            if (!QuabeVioApplication.getInstance().networkConnected()) {
                TemplateDetailsData(DailyReadingTemplates(null as JsonObjectWrapper?))
            } else {
                suspendCancellableCoroutine<TemplateDetailsData> { cont ->
                    DailyReadingTemplates.fetchTemplateDetails(10, templateId) { response ->
                        cont.resume(TemplateDetailsData(response as DailyReadingTemplates))
                    }
                }
            }
        }
        // Prefers the image URL from the fetched details and otherwise falls back to the URL
        // derived from templateId.
        heroUrl = event.details.getImageURL(4099) ?: ServiceUrls.getPlanImageUrl(0,templateId)
        val dataEvent =
            TemplateDetailsDataEvent(
                0,
                event,
                templateId,
                10
            )
        fragment?.onDataLoaded(dataEvent)
    }

    fun onCreate(
        fragmentCallback: FragmentCallback,
        templateID: Long
    ) {
        this.fragment = fragmentCallback
        this.templateId = templateID
        // Registers this instance for the @Subscribe handlers below. It has to be paired with
        // onDestroy, or the bus keeps delivering events to it.
        EventBusRP.getDefault().register(this)
    }

    fun onDestroy() {
        EventBusRP.getDefault().unregister(this)
        // Dropping the callback after unregistering means no further screen calls happen, even
        // from a load still in flight.
        fragment = null
    }

    @Subscribe
    fun onEvent(event: RPTitleChanged) {
        // A title change reloads the template details, which ends by calling onDataLoaded again.
        viewModelScope.launch {
            load()
        }
    }

    @Subscribe
    fun onEvent(event: GoalSet) {
        fragment?.refreshStatus()
    }

    @Subscribe
    fun onEvent(event: ReadingPlanCompleted) {
        fragment?.showPlanCompleteDialog(event.planId)
    }

    @Subscribe
    fun onEvent(event: ReadingPlanInfoFragment.ReadingPlanRemoved) {
        fragment?.pop()
    }

    fun refresh(
        context: Context,
        planId: Long
    ) {
        viewModelScope.launch {
            // doRefresh does storage and network work, so it runs on IO. LiveData.value may only
            // be set on the main thread, which is why the result is posted from Main.
            val rp = withContext(Dispatchers.IO) {
                doRefresh(context, planId)
            }
            withContext(Dispatchers.Main) {
                planLiveData.value = rp
            }
        }
    }

    /**
     * Produce a status message detailing the status of the reading plan.
     * @param context the context to resolve strings from
     * @param plan the plan to describe
     * @return plan status
     */
    fun getDaysCompleteString(context: Context, plan: ReadingPlan2?): String {
        if (plan == null) {
            return ""
        }

        // Handle abnormal status of being ahead or behind
        var result = ""
        // For per-day goals, status.length is compared against the ahead and behind constants, and
        // status.start is the count. A count of 1 uses the singular string; for example, a count
        // of 3 behind formats the plural string with 3.
        if (plan.getGoalType() == ReadingPlan2.GOAL_PER_DAY) {
            val status = plan.getGoalStatus()
            if (status.length == ReadingPlan2.GOAL_PROGRESS_AHEAD) {
                if (status.start == 1) {
                    result = context.getString(R.string.dr_reading_ahead)
                } else {
                    result =
                        TextString.format(
                            context.getString(R.string.dr_readings_ahead),
                            status.start
                        ).text!!
                }
            } else if (status.length == ReadingPlan2.GOAL_PROGRESS_BEHIND) {
                if (status.start == 1) {
                    result = context.getString(R.string.dr_reading_behind)
                } else {
                    result =
                        TextString.format(
                            context.getString(R.string.dr_readings_behind),
                            status.start
                        ).text!!
                }
            } else {
                result = context.getString(R.string.dr_on_track)
            }
        } else {
            // For other goals the checks run in order: a missing template, then completion, then
            // no progress, where any reading-history entries mean "started" instead of "not
            // started". Otherwise the result is the completed count out of the total days.
            val message = if (plan.getTemplate() == null) {
                TextString(LocalizerHolder.localizer.getStringResource("dr_not_installed"))
            } else if (plan.isCompleted()) {
                TextString(LocalizerHolder.localizer.getStringResource("dr_completed"))
            } else if (plan.getCompletionRatio() <= 0.0) {
                val bookmark = plan.getReadingHistory()
                if (bookmark != null && bookmark.entries.size > 0) {
                    TextString(LocalizerHolder.localizer.getStringResource("dr_started"))
                } else {
                    TextString(LocalizerHolder.localizer.getStringResource("dr_not_started"))
                }
            } else {
                TextString.format(
                    LocalizerHolder.localizer.getStringResource("dr_days_complete"),
                    plan.getCompletedCount(),
                    plan.getTotalDays()
                )
            }
            result = message.text ?: ""
        }
        return result
    }

    /**
     * Set by the screen's day selection and read by getSelectedDayIndex on the next refresh.
     */
    internal var lastSelectedDay: ReadingPlanDay2? = null
    fun setLastSelectedDay(item: ReadingPlanDay2?) {
        lastSelectedDay = item
    }

    fun getLastSelectedDay(): ReadingPlanDay2? {
        return lastSelectedDay
    }

    fun getCategoryTitle(): String {
        return categoryTitle
    }


    fun getNextAssignmentName(context: Context, plan: ReadingPlan2?, nextIncompleteDay: ReadingDay?): String {
        // Returns text only when the day has a completion record for this plan. A non-null day
        // requires a non-null plan, because plan is force-unwrapped.
        if (nextIncompleteDay != null) {
            val planId: Long = plan!!.GetObjectId()
            val day = nextIncompleteDay as TemplateDay
            if (day.findCompletion(planId) != null) {
                val preferredProductId: Long = plan.getInt64AtColumnNamed("preferred_product_id")
                val product = otLibrary.getInstance().getDocument(preferredProductId)
                // When the preferred product's document type is 2, the play-day text is used with
                // an estimated duration. Otherwise the read-day text is used.
                if (product != null && product.getDocumentType() == 2) {
                    val dayText = String.format(
                        Locale.getDefault(),
                        context.getString(R.string.dr_play_day),
                        day.getDayNumber().toString()
                    )
                    // Milliseconds are rounded up to whole minutes. For example, 90000 ms is 1.5
                    // minutes, which shows as 2.
                    val minutes = kotlin.math.ceil(NrpUtil.incompleteDayDuration(plan, nextIncompleteDay) / 60000.0).toLong()
                    val duration = String.format(
                        "\u2022 %s",
                        String.format(context.getString(R.string.minutes_formatted), minutes)
                    )
                    return String.format("%s %s", dayText, duration)
                } else {
                    return String.format(
                        Locale.getDefault(),
                        context.getString(R.string.dr_read_day),
                        day.getDayNumber().toString()
                    )
                }
            }
        }
        return ""
    }

}

/*
 * Backs a screen that lists and edits the reminders of one reading plan, and can finish onboarding
 * for that plan. The plan's reminder rows are loaded off the main thread into a single StateFlow
 * of UI items, and the screen calls back through the function references stored in that state.
 * Each edit writes the reminder row, cancels or schedules its alarms through NrpUtil, and then
 * rebuilds the list from the plan cached by reload. Continuing either returns to the caller while
 * editing, or ensures the template is installed (downloading it through a registered listener if
 * needed) before reading starts and the activity closes.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.util.ActivityManager
import android.content.Context
import android.text.format.DateFormat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audioV2.AudioActivity
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.util.TemplateDownloadListener
import core.otBook.library.otLibrary
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.TextString
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry
import unnamed.ReadingPlanReminder
import unnamed.TemplateDownloadManager

class DRRemindersViewModel(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onFinished: (planId: Long) -> Unit,
    private val onCloseActivity: () -> Unit = {}
) : ViewModel() {

    // The initial state is already loading and carries the action callbacks, so the screen can
    // bind before reload delivers rows.
    private val _stateModel = MutableStateFlow(emptyState())
    val stateModel: StateFlow<DRRemindersStateModel> = _stateModel.asStateFlow()

    // The one-slot buffer lets emit return without waiting on a slow collector; with no replay, a
    // failure emitted while nothing collects is not kept.
    private val _downloadFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val downloadFailed: SharedFlow<Unit> = _downloadFailed.asSharedFlow()

    // Set only by reload; every edit action stops early or creates nothing while this is still
    // null, either before the first load finishes or when the id matches no plan.
    private var plan: ReadingPlan2? = null
    private var downloadListener: TemplateDownloadListener? = null

    init {
        reload()
    }

    // Runs from init and can be called again; the plan lookup and row reading happen on the IO
    // dispatcher, and state updates happen in the launching scope.
    fun reload() {
        viewModelScope.launch {
            _stateModel.update { it.copy(loading = true, heroUrl = heroUrl) }
            val items = withContext(Dispatchers.IO) {
                val readingPlan = ReadingPlan2.findById(planId).also { plan = it }
                buildUiItems(readingPlan)
            }
            // Fourteen is the reminder cap: 13 items still allow adding, 14 do not.
            _stateModel.update { it.copy(loading = false, reminders = items, canAddReminder = items.size < 14) }
        }
    }


    // A null plan yields an empty list, which shows as no reminders rather than an error.
    private fun buildUiItems(readingPlan: ReadingPlan2?): List<DRReminderUiItem> {
        if (readingPlan == null) return emptyList()
        val app = QuabeVioApplication.getInstance()
        val rows = readingPlan.getSessions()
        val items = ArrayList<DRReminderUiItem>(rows.items.size)
        for (i in 0 until rows.items.size) {
            // Rows that are not ReadingPlanReminder are skipped, but i still advances, so titles follow
            // the row position rather than the count of shown items.
            val row = rows.get(i.toLong()) as? ReadingPlanReminder ?: continue
            // app!! throws if the application instance is not available.
            items.add(toUiItem(app!!, row, i))
        }
        return items
    }

    private fun toUiItem(context: Context, reminder: ReadingPlanReminder, index: Int): DRReminderUiItem {
        val titleNotFormatted = context.getString(R.string.dr_reading_reminder_formatted)
        // The number is the row position plus one, so the row at index 2 is titled with 3.
        val title = TextString.format(titleNotFormatted, index + 1).value
        val hour = reminder.getInt64AtColumnNamed("hour").toInt()
        val minute = reminder.getInt64AtColumnNamed("minute").toInt()
        val id = reminder.GetObjectId()
        // The day column is a bitmask of weekdays, read as a Long and passed through unchanged.
        val days = reminder.getInt64AtColumnNamed("day")
        val time = formatTime(hour, minute)
        return DRReminderUiItem(
            reminderId = id,
            title = title!!,
            hour = hour,
            minute = minute,
            dayMask = days,
            timeLabel = time,
        )
    }

    // Uses the device's 12/24-hour setting, for example 9:05 becomes "09:05" in 24-hour mode and
    // "9:05 AM" otherwise.
    private fun formatTime(hour24: Int, minute: Int): String {
        val is24Hour = DateFormat.is24HourFormat(QuabeVioApplication.getInstance())
        return if (is24Hour) {
            String.format(Locale.getDefault(), "%02d:%02d", hour24, minute)
        } else {
            val isAm = when {
                hour24 == 0 -> true
                hour24 > 12 -> false
                hour24 == 12 -> false
                else -> true
            }
            // Traced: 0 shows 12 AM, 12 shows 12 PM, 13 shows 1 PM (13 % 12), 11 stays 11 AM.
            val displayHour = if (hour24 == 0) 12 else if (hour24 > 12) hour24 % 12 else hour24
            String.format(Locale.getDefault(), "%d:%02d %s", displayHour, minute, if (isAm) "AM" else "PM")
        }
    }


    private fun onAddReminder() {
        // The cap is checked against the current state, so a second tap before the list refreshes
        // can still pass.
        if (stateModel.value.reminders.size >= 14) return
        AnalyticsDelegate.logEvent("daily_reading_reminders", "add_reminder")
        viewModelScope.launch(Dispatchers.IO) {
            // The list is rebuilt even when no plan is cached, in which case it comes back empty.
            plan?.let { ReadingPlanReminder.createReminder(it, 0) }
            val items = buildUiItems(plan)
            _stateModel.update { it.copy(reminders = items, canAddReminder = items.size < 14) }
        }
    }

    // Works on a fresh row object for the id instead of the item held in state.
    private fun onDeleteReminder(reminderId: Long) {
        val app = QuabeVioApplication.getInstance()
        AnalyticsDelegate.logEvent("daily_reading_reminders", "remove_reminder")
        viewModelScope.launch(Dispatchers.IO) {
            val reminderRow = ReadingPlanReminder(reminderId, DailyReadingManager.getInstance())
            val readingPlan = plan ?: return@launch
            for (day in WEEK_DAYS) {
                // A weekday's alarm is cancelled only when its bit is set in the stored mask; for
                // mask 5 and bits 1, 2, 4, bits 1 and 4 are cancelled.
                if ((reminderRow.getInt64AtColumnNamed("day").toInt() and day) == day) {
                    NrpUtil.cancelAlarm(day, readingPlan.GetObjectId(), app!!, reminderId.toInt())
                }
            }
            // The row's days are cleared and its alarms brought in line before the row itself is
            // deleted, so buildUiItems no longer lists it.
            reminderRow.putInt64AtColumnNamed("day", 0L)
            reminderRow.Save()
            DailyReadingManager.getInstance().updateReminder(reminderRow)
            DailyReadingManager.getInstance().handleRecordDeleted(reminderRow)
            val items = buildUiItems(readingPlan)
            _stateModel.update { it.copy(reminders = items, canAddReminder = items.size < 14) }
        }
    }

    // Changes one day bit; the reminder count is unchanged, so canAddReminder is left as is.
    private fun onToggleDay(reminderId: Long, dayMask: Int, enabled: Boolean) {
        val app = QuabeVioApplication.getInstance()
        AnalyticsDelegate.logEvent("daily_reading_reminders", "toggle_day")
        viewModelScope.launch(Dispatchers.IO) {
            val reminderRow = ReadingPlanReminder(reminderId, DailyReadingManager.getInstance())
            val readingPlan = plan ?: return@launch
            if (enabled) {
                // Enabling ORs the bit in, e.g. mask 1 with dayMask 4 becomes 5, and schedules an
                // alarm at the row's stored time.
                reminderRow.putInt64AtColumnNamed("day", reminderRow.getInt64AtColumnNamed("day") or dayMask.toLong())
                reminderRow.Save()
                val hour = reminderRow.getInt64AtColumnNamed("hour").toInt()
                val minute = reminderRow.getInt64AtColumnNamed("minute").toInt()
                NrpUtil.scheduleAlarm(dayMask, hour, minute, app!!, readingPlan.GetObjectId(), reminderId.toInt())
            } else {
                // Disabling ANDs with the inverted bit, e.g. mask 5 with dayMask 4 becomes 1, and
                // cancels only that day's alarm.
                reminderRow.putInt64AtColumnNamed("day", reminderRow.getInt64AtColumnNamed("day") and dayMask.toLong().inv())
                reminderRow.Save()
                NrpUtil.cancelAlarm(dayMask, readingPlan.GetObjectId(), app!!, reminderId.toInt())
            }
            val items = buildUiItems(readingPlan)
            _stateModel.update { it.copy(reminders = items) }
        }
    }

    private fun onSetTime(reminderId: Long, hour: Int, minute: Int) {
        val app = QuabeVioApplication.getInstance()
        AnalyticsDelegate.logEvent("daily_reading_reminders", "change_time")
        viewModelScope.launch(Dispatchers.IO) {
            val reminderRow = ReadingPlanReminder(reminderId, DailyReadingManager.getInstance())
            val readingPlan = plan ?: return@launch
            // The new time is saved before the loop so the rescheduled alarms and the rebuilt list
            // both use it.
            reminderRow.putInt64AtColumnNamed("hour", hour.toLong())
            reminderRow.putInt64AtColumnNamed("minute", minute.toLong())
            reminderRow.Save()
            for (day in WEEK_DAYS) {
                if ((reminderRow.getInt64AtColumnNamed("day").toInt() and day) == day) {
                    // Each set day has its old alarm cancelled before the new one is scheduled, so
                    // the alarm moves rather than doubling.
                    NrpUtil.cancelAlarm(day, readingPlan.GetObjectId(), app!!, reminderId.toInt())
                    NrpUtil.scheduleAlarm(day, hour, minute, app!!, readingPlan.GetObjectId(), reminderId.toInt())
                }
            }
            val items = buildUiItems(readingPlan)
            _stateModel.update { it.copy(reminders = items) }
        }
    }

    /**
     * Edit mode hands back to the caller; onboarding finishes and starts reading,
     * downloading the template first when it is not installed.
     */
    private fun onContinue() {
        if (isEditing) {
            onFinished(planId)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The template counts as present if either lookup finds it, yet it is still downloaded
            // when NrpUtil says its files are not installed.
            val config = DailyReadingManager.getInstance().findTemplateById(templateId)
                ?: ReadingTemplateEntry.loadById(templateId)
            val needsDownload = config == null ||
                    !NrpUtil.isTemplateReallyInstalled(templateId)

            if (needsDownload) {
                // State changes and listener registration are done on the main thread.
                withContext(Dispatchers.Main) {
                    _stateModel.update { it.copy(downloadingTemplate = true) }
                    startTemplateDownloadThenFinish()
                }
            } else {
                withContext(Dispatchers.Main) {
                    finishOnboardingAndStartReading()
                }
            }
        }
    }

    private fun startTemplateDownloadThenFinish() {
        // Any earlier listener is dropped first, so repeated taps leave only one registered.
        clearDownloadListener()
        downloadListener = TemplateDownloadListener(templateId, object : TemplateDownloadListener.Callback {
            override fun onDownloadSuccess() {
                clearDownloadListener()
                // The callback's thread is not assumed; the finish path is moved to the main
                // dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    _stateModel.update { it.copy(downloadingTemplate = false) }
                    finishOnboardingAndStartReading()
                }
            }

            override fun onDownloadFailure() {
                clearDownloadListener()
                viewModelScope.launch {
                    _stateModel.update { it.copy(downloadingTemplate = false) }
                    // The screen learns of the failure only through downloadFailed; the loading
                    // flag is cleared first.
                    _downloadFailed.emit(Unit)
                }
            }
        })
        // The listener is registered before the download is requested, so a result arriving soon
        // after has a receiver.
        downloadListener?.register()
        viewModelScope.launch(Dispatchers.IO) { TemplateDownloadManager.getInstance().requestTemplateDownload(templateId) }
    }

    // Safe to call repeatedly; a null listener makes it a no-op.
    private fun clearDownloadListener() {
        downloadListener?.unregister()
        downloadListener = null
    }

    // Unregisters a pending download listener so it cannot call back into a cleared model.
    override fun onCleared() {
        clearDownloadListener()
        super.onCleared()
    }

    private fun finishOnboardingAndStartReading() {
        EventBusRP.getDefault().post(ReadingPlanCreated())
        // Falls back to loading the plan by id when reload has not cached it yet.
        val opened = plan ?: ReadingPlan2.findById(planId)
        if (opened != null) {
            val productId = opened.getInt64AtColumnNamed("preferred_product_id")
            val product = otLibrary.getInstance().getDocument(productId)
            // A document type of 2 sends the plan to AudioActivity; any other type, or a missing
            // document, starts reading through DailyReadingManager.
            val isAudio = product != null && product.getDocumentType() == 2
            MainToolbarRepo().setToolbarVisibilityJavaCompat(false)
            if (isAudio) {
                val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>()
                AudioActivity.launchPlan(activity, opened.GetObjectId(), productId, "reading_plan_reminders")
            } else {
                DailyReadingManager.getInstance().startReading(opened.GetObjectId())
            }
        }
        // Runs even when the plan is not found, so the activity closes either way.
        onCloseActivity()
    }

    // The continue bar is shown only when not editing; the callbacks point at this instance's
    // private handlers.
    private fun emptyState(): DRRemindersStateModel = DRRemindersStateModel(
        loading = true,
        heroUrl = heroUrl,
        reminders = emptyList(),
        canAddReminder = true,
        showContinueBar = !isEditing,
        downloadingTemplate = false,
        onAddReminder = ::onAddReminder,
        onDeleteReminder = ::onDeleteReminder,
        onToggleDay = ::onToggleDay,
        onSetTime = ::onSetTime,
        onContinue = ::onContinue,
    )
}

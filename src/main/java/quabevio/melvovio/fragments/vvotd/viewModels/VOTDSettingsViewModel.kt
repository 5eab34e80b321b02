/*
 * Holds the verse-of-the-day settings as a StateFlow of VOTDSettingsStateModel, read at start from
 * SettingsManager (enabled, translation) and the default shared preferences (hour, minute). Each
 * callback first stores the new value, then updates the flow. The checked and time callbacks then
 * call updateAlarm, which reads the flow's value, so the update has to come before that call. A
 * translation change does not touch the alarm.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.vofd.receiver.VerseOfTheDayAlarmReceiver
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDSettingsStateModel
import unnamed.SettingsManager
import java.util.Calendar

/**
 * Verse-of-the-day settings: the daily notification on or off (setting 1352), its time of day and
 * the translation (setting 1353). While the notification is on, a daily alarm at that time fires
 * VerseOfTheDayAlarmReceiver.
 */
class VOTDSettingsViewModel : ViewModel() {

    /**
     * Starts as disabled at 8:00 when nothing is stored; the callbacks are references to this
     * instance, so the screen calls back into it.
     */
    private val _votdSettingStateModel = MutableStateFlow(
        VOTDSettingsStateModel(
            votdEnabled = SettingsManager.getInstance().getBoolean(SETTING_VOTD_ENABLED, false),
            hourOfDay = prefs().getInt(PREF_HOUR, DEFAULT_HOUR),
            minuteOfHour = prefs().getInt(PREF_MINUTE, 0),
            selectedTranslation = VOTDRepo.getVOTDTranslation(),
            onVOTDChecked = ::onVOTDChecked,
            onVOTDTimeSelected = ::onVOTDTimeSelected,
            onTranslationSelected = ::onTranslationSelected,
        )
    )
    val votdSettingStateModel: StateFlow<VOTDSettingsStateModel> = _votdSettingStateModel.asStateFlow()

    fun onVOTDChecked(checked: Boolean) {
        SettingsManager.getInstance().setBoolean(SETTING_VOTD_ENABLED, checked, true)
        // Must precede updateAlarm, which reads votdEnabled from the flow and not from this
        // argument.
        _votdSettingStateModel.update { it.copy(votdEnabled = checked) }
        updateAlarm()
    }

    fun onVOTDTimeSelected(hourOfDay: Int, minute: Int) {
        // apply writes the preferences in the background, so the state below is set straight from
        // the arguments.
        prefs().edit().putInt(PREF_HOUR, hourOfDay).putInt(PREF_MINUTE, minute).apply()
        _votdSettingStateModel.update { it.copy(hourOfDay = hourOfDay, minuteOfHour = minute) }
        updateAlarm()
    }

    fun onTranslationSelected(translationProductId: Int) {
        SettingsManager.getInstance().setInt64(SETTING_VOTD_TRANSLATION, true, translationProductId.toLong())
        _votdSettingStateModel.update { it.copy(selectedTranslation = translationProductId) }
    }

    /** Sets the daily alarm at the chosen time while the notification is on, and removes it otherwise. */
    private fun updateAlarm() {
        // Without the application or the alarm service the alarm stays as it was, although the
        // setting and the state have already changed.
        val context: Context = QuabeVioApplication.getInstance() ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(context, VerseOfTheDayAlarmReceiver::class.java)
        // The same context, request code 0 and receiver intent are used on every call, so this
        // matches the earlier PendingIntent and the cancel below removes the earlier alarm.
        val pending = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Cancelled first so that turning the notification off, or changing its time, leaves no
        // alarm at the old time.
        alarmManager.cancel(pending)
        val state = _votdSettingStateModel.value
        if (!state.votdEnabled) return
        // At 09:30 with 08:00 chosen, today's 08:00 is not after now, so the first alarm is
        // tomorrow at 08:00; a time equal to now also moves to tomorrow.
        val trigger = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, state.hourOfDay)
            set(Calendar.MINUTE, state.minuteOfHour)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time already past today fires first tomorrow.
            if (!after(Calendar.getInstance())) add(Calendar.DAY_OF_YEAR, 1)
        }
        // Repeats once a day from the first trigger; being inexact, the system may shift each
        // delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, trigger.timeInMillis, AlarmManager.INTERVAL_DAY, pending)
    }

    private companion object {
        const val SETTING_VOTD_ENABLED = 1352
        /**
         * Same setting id that VOTDRepo.getVOTDTranslation reads.
         */
        const val SETTING_VOTD_TRANSLATION = 1353
        const val PREF_HOUR = "votd_hour_of_day"
        const val PREF_MINUTE = "votd_minute_of_hour"
        const val DEFAULT_HOUR = 8

        /**
         * Looked up again on each call, from the application context.
         */
        fun prefs() = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())
    }
}

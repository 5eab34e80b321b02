/*
 * Reads and writes the sleep timer mode as an int under SLEEP_TIMER_KEY in the default shared
 * preferences, giving OFF when nothing is stored.
 */
package quabevio.melvovio.audioV2.sleep

import android.content.Context
import androidx.preference.PreferenceManager

object SleepTimerPreferences {
    fun getMode(context: Context): SleepTimerMode {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return SleepTimerMode.fromStoredValue(
            preferences.getInt(SleepTimerMode.SLEEP_TIMER_KEY, SleepTimerMode.OFF.storedValue)
        )
    }

    fun setMode(context: Context, mode: SleepTimerMode) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putInt(SleepTimerMode.SLEEP_TIMER_KEY, mode.storedValue)
            .apply()
    }
}

/*
 * Counts down a sleep timer and calls onTimerExpired once the chosen mode's duration has passed
 * since playback started, then stores OFF. The mode is loaded from default shared preferences and
 * kept current by the change listener, which cancels any running job and starts a fresh one for
 * timed modes. release() must be called to unregister the listener and stop the job.
 */
package quabevio.melvovio.audioV2.sleep

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SleepTimerController(
    private val context: Context,
    private val scope: CoroutineScope,
    private val onTimerExpired: () -> Unit
) : SharedPreferences.OnSharedPreferenceChangeListener {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private var sleepTimerJob: Job? = null

    var mode: SleepTimerMode = SleepTimerPreferences.getMode(context)
        private set

    init {
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    fun onPlayingChanged(isPlaying: Boolean) {
        // A non-null job means a countdown is already running, so resuming play does not restart
        // it, and pausing does not cancel it.
        if (isPlaying && mode.isTimedMode && sleepTimerJob == null) {
            startTimer()
        }
    }

    fun shouldPauseAfterMediaTransition(): Boolean = mode == SleepTimerMode.END_OF_CHAPTER

    fun release() {
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        cancelTimer()
    }

    private fun startTimer() {
        val durationMs = mode.durationMs
        // OFF and END_OF_CHAPTER have zero duration, so no job starts for them.
        if (durationMs <= 0) {
            return
        }

        cancelTimer()
        sleepTimerJob = scope.launch {
            delay(durationMs)
            onTimerExpired()
            resetToOff()
        }
    }

    private fun cancelTimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
    }

    private fun resetToOff() {
        // Clearing the job before writing means the listener, run for this write, finds nothing to
        // cancel.
        sleepTimerJob = null
        mode = SleepTimerMode.OFF
        SleepTimerPreferences.setMode(context, mode)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == SleepTimerMode.SLEEP_TIMER_KEY) {
            mode = SleepTimerMode.fromStoredValue(
                sharedPreferences?.getInt(key, SleepTimerMode.OFF.storedValue) ?: SleepTimerMode.OFF.storedValue
            )

            cancelTimer()
            if (mode.isTimedMode) {
                startTimer()
            }
        }
    }
}

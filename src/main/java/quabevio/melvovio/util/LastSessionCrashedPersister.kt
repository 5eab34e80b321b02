package quabevio.melvovio.util

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Keeps, across runs, whether the last session ended in a crash: DefaultExceptionHandler sets it,
 * the main view clears it once a launch got through its first-launch checks.
 */
object LastSessionCrashedPersister {
    private const val KEY_SESSION_ENDED_IN_CRASH = "KEY_SESSION_ENDED_IN_CRASH"

    @JvmStatic
    fun setSessionEndedInCrash(context: Context, endedInCrash: Boolean) {
        // commit, not apply: after a crash the process may end before an async write.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_SESSION_ENDED_IN_CRASH, endedInCrash)
            .commit()
    }
}

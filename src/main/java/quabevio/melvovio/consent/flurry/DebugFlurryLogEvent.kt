/*
 * Writes debug copies of analytics events to logcat under one tag, each framed by dashed lines,
 * but only while debug is true. The flag comes from the main activity's private preferences (key
 * LOGFLURRYEVENTS, default false).
 */
package quabevio.melvovio.consent.flurry

import android.content.Context
import android.content.Intent
import android.util.Log
import quabevio.melvovio.util.ActivityManager

object DebugFlurryLogEvent {
    const val FLURRYTAG = "FLURRYTAG"
    /**
     * Read once when the object is first used; a later change to the stored preference takes
     * effect only if debug is reassigned, for example from debugState.
     */
    var debug = debugState

    /**
     * Reads the preference afresh on each access.
     */
    val debugState: Boolean
        get() = ActivityManager.Instance().GetAsQuabeVioMainActivity<android.app.Activity>().getPreferences(Context.MODE_PRIVATE)
            .getBoolean("LOGFLURRYEVENTS", false)
    fun log(data: String) {
        Log.i(FLURRYTAG, "--------------------------------------------------------------------------------- ")
        Log.i(FLURRYTAG, data)
        Log.i(FLURRYTAG, "--------------------------------------------------------------------------------- ")
    }

    fun logEvent(eventName: String) {
        if (debug) log(eventName)
    }

    fun logEvent(eventName: String, value: Boolean) {
        if (debug) log("$eventName $value")
    }

    fun logPayment(requestCode: Int, intent: Intent, attributes: MutableMap<String, String>) {
        if (debug) {
            log("$requestCode $intent ${convertMapToString(attributes)}")
        }
    }

    /**
     * Joins entries in key iteration order: {a=1, b=2} gives {{a,1}{b,2}}, an empty map gives {}.
     */
    fun convertMapToString(map: MutableMap<String, String>): String {
        var logOutput = "{"

        for (k in map.keys) {
            logOutput += "{$k," + map[k] + "}"
        }
        logOutput += "}"
        return logOutput
    }

    fun logEvent(eventName: String, attributes: MutableMap<String, String>) {
        if (debug)
            log("$eventName ${convertMapToString(attributes)}")
    }

    fun logEvent(eventName: String, attributes: MutableMap<String, String>, value: Boolean) {
        if (debug)
            log("$eventName ${convertMapToString(attributes)} $value")
    }

    fun endTimedEvent(eventName: String) {
        if (debug)
            log(eventName)
    }

}

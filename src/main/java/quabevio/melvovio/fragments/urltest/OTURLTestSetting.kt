package quabevio.melvovio.fragments.urltest

import android.content.Context

/**
 * Whether the URL test panel (a debug list of in-app links) is shown on the main screen. It is
 * switched by a support command and kept in the app's preferences.
 */
object OTURLTestSetting {
    private const val PREFS = "ot_url_testing"
    private const val KEY_SHOW = "show_url_testing"

    fun shouldShow(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOW, false)

    /** Flips the setting, tells the main screen, and returns the new value. */
    fun toggle(context: Context): Boolean {
        val show = !shouldShow(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW, show).apply()
        OTURLTestEventBus.getDefault().post(OTURLTestToggleEvent(show))
        return show
    }
}

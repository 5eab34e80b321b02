package quabevio.melvovio.UXControl.util

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Whether the drawer shows the store's marketing (the store preview list); kept in the default
 * preferences, on until turned off (support command WF3577 toggles it).
 */
object DrawerStoreSetting {
    private const val KEY_DRAWER_MARKETING = "KEY_DRAWER_MARKETING"

    @JvmStatic
    fun shouldShowDrawerMarketing(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DRAWER_MARKETING, true)

    @JvmStatic
    fun setDrawerMarketing(context: Context, enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_DRAWER_MARKETING, enabled)
            .apply()
    }
}

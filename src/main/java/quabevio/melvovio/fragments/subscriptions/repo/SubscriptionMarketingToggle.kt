package quabevio.melvovio.fragments.subscriptions.repo

import android.content.Context
import android.content.SharedPreferences
import quabevio.melvovio.QuabeVioApplication

/**
 * Whether subscription marketing (offers in the library, drawer and store) is switched on. It is on
 * until a support command switches it off, and kept in the app's preferences under
 * KEY_SUBSCRIPTION_TOGGLE, whose changes listeners can follow.
 */
object SubscriptionMarketingToggle {
    private const val PREFS = "subscription_marketing_toggle"
    private const val KEY = "KEY_SUBSCRIPTION_TOGGLE"

    private val preferences: SharedPreferences
        get() = QuabeVioApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var marketingActive: Boolean
        @JvmName("readMarketingActive") get() = preferences.getBoolean(KEY, true)
        @JvmName("writeMarketingActive") set(value) {
            preferences.edit().putBoolean(KEY, value).apply()
        }

    /** The same value as marketingActive. */
    val isActive: Boolean
        get() = marketingActive

    fun getMarketingActive(): Boolean = marketingActive

    fun setMarketingActive(active: Boolean) {
        marketingActive = active
    }

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}

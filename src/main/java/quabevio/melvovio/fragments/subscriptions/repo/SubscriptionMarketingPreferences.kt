package quabevio.melvovio.fragments.subscriptions.repo

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

/**
 * Whether the subscription ad of a location may still show: one preference per location (its
 * feed key), and for the resource guide one per ad id. An ad shows until it is dismissed.
 */
object SubscriptionMarketingPreferences {

    private fun prefs(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance())

    /** The preference key of an ad with an id, e.g. "resource_guide_42". */
    fun createKey(location: SubscriptionLocationsEnum, id: Long): String = "${location.location}_$id"

    fun shouldShow(location: SubscriptionLocationsEnum): Boolean =
        prefs().getBoolean(location.location, true)

    fun shouldShowWithId(location: SubscriptionLocationsEnum, id: Long): Boolean =
        prefs().getBoolean(createKey(location, id), true)

    fun setShouldShowWithId(location: SubscriptionLocationsEnum, id: Long, shouldShow: Boolean) {
        prefs().edit().putBoolean(createKey(location, id), shouldShow).apply()
    }

    /** Nothing in the app limits the main-menu banner to a time window, so it is always within it. */
    fun isLibraryBannerStillWithinTimeRangeToShow(): Boolean = true

    /** Nothing in the app limits the library-bar ad to a time window, so it is always within it. */
    fun isDrawerAdStillWithinTimeRangeToShow(): Boolean = true

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs().registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs().unregisterOnSharedPreferenceChangeListener(listener)
    }
}

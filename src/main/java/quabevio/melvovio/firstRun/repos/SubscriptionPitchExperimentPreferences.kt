/*
 * Sets SUBSCRIPTION_PITCH_EXPERIMENT_HIDE_SHOWN to true in a preferences edit; in the app data
 * store, this makes later pitch checks emit false.
 */
package quabevio.melvovio.firstRun.repos

import androidx.datastore.preferences.core.MutablePreferences

import quabevio.melvovio.dataStore.QuabeVioDataStore

internal fun MutablePreferences.markSubscriptionPitchExperimentHideShown() {
    this[QuabeVioDataStore.SUBSCRIPTION_PITCH_EXPERIMENT_HIDE_SHOWN] = true
}

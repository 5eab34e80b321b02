package quabevio.melvovio.firstRun.repos

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import quabevio.melvovio.QuabeVioApplication

/**
 * The experiment that shows the subscription pitch once after first run: whether to show it
 * now, and the record that it was shown.
 */
object FirstRunSubscriptionPitchAB {

    fun shouldShowSubscriptionPitchAfterFirstRun(): Flow<Boolean> =
        quabevio.melvovio.firstRun.repos.shouldShowSubscriptionPitchAfterFirstRun()

    /** After this the pitch is not offered again. */
    suspend fun setSubscriptionPitchAfterFirstRunShown() {
        QuabeVioApplication.getInstance().getQuabeVioDataStore().edit { preferences ->
            preferences.markSubscriptionPitchExperimentHideShown()
        }
    }
}

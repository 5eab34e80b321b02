package quabevio.melvovio.firstRun.repos

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore

import java.time.LocalDate

/**
 * When the "gather interests" screen is offered after the first run: until the user has picked
 * interests or chosen "maybe later", at most once a day. Logging in clears both answers, so a new
 * account is asked again.
 */
object GatherInterestRepo {

    private fun today(): Long = LocalDate.now().toEpochDay()

    suspend fun shouldGatherInterest(context: Context): Boolean {
        val prefs = context.getQuabeVioDataStore().data.first()
        if (prefs[QuabeVioDataStore.HAS_GATHERED_INTERESTS] == true) {
            return false
        }
        if (prefs[QuabeVioDataStore.INTERESTS_MAYBE_LATER_SELECTED] == true) {
            return false
        }
        return prefs[QuabeVioDataStore.INTERESTS_LAST_SHOWN_DAY] != today()
    }

    suspend fun setShownToday(context: Context) {
        val day = today()
        context.getQuabeVioDataStore().edit {
            if (it[QuabeVioDataStore.INTERESTS_DAY_FIRST_SHOWN] == null) {
                it[QuabeVioDataStore.INTERESTS_DAY_FIRST_SHOWN] = day
            }
            it[QuabeVioDataStore.INTERESTS_LAST_SHOWN_DAY] = day
        }
    }

    suspend fun resetHasGatheredInterests(context: Context) {
        context.getQuabeVioDataStore().edit {
            it.remove(QuabeVioDataStore.HAS_GATHERED_INTERESTS)
            it.remove(QuabeVioDataStore.INTERESTS_MAYBE_LATER_SELECTED)
        }
    }
}

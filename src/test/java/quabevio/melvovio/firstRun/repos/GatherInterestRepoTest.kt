package quabevio.melvovio.firstRun.repos

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore

/**
 * The first launch offers the interests screen at most once a day, and no more once interests were
 * picked; logging in clears the answer so the new account is asked again.
 */
@RunWith(RobolectricTestRunner::class)
class GatherInterestRepoTest {
    @Test
    fun offeredOnceADayUntilAnswered() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // never offered nor answered (the data store outlives this JVM's earlier tests)
        app.getQuabeVioDataStore().edit {
            it.remove(QuabeVioDataStore.INTERESTS_LAST_SHOWN_DAY)
            it.remove(QuabeVioDataStore.HAS_GATHERED_INTERESTS)
        }

        assertTrue(GatherInterestRepo.shouldGatherInterest(app))

        GatherInterestRepo.setShownToday(app)
        assertFalse(GatherInterestRepo.shouldGatherInterest(app))

        // a later day, interests not yet picked: offered again
        app.getQuabeVioDataStore().edit { it[QuabeVioDataStore.INTERESTS_LAST_SHOWN_DAY] = 0L }
        assertTrue(GatherInterestRepo.shouldGatherInterest(app))

        app.getQuabeVioDataStore().edit { it[QuabeVioDataStore.HAS_GATHERED_INTERESTS] = true }
        assertFalse(GatherInterestRepo.shouldGatherInterest(app))

        GatherInterestRepo.resetHasGatheredInterests(app)
        assertTrue(GatherInterestRepo.shouldGatherInterest(app))
    }
}

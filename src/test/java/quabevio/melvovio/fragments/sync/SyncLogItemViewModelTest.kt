package quabevio.melvovio.fragments.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import example.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.R
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import quabevio.melvovio.fragments.sync.viewModels.SyncLogItemViewModel
import quabevio.melvovio.fragments.sync.viewModels.SyncLogListViewModel
import quabevio.melvovio.util.NavUtils
import unnamed.AnnotationManager
import java.io.File

/**
 * With nobody signed in (the sign-in stand-in refuses), a manual sync of the annotations is refused by the
 * sync service; the sync log shows the annotations as failed, with the refused login among the log's events.
 */
@RunWith(RobolectricTestRunner::class)
class SyncLogItemViewModelTest {

    /**
     * The loop polls up to 200 times, 50 ms apart (about 10 seconds), and drains the main looper
     * each round so posted work can run. It returns the first non-null value, or throws if none
     * arrives.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun manualSyncWithoutSignInIsLoggedAsRefused() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadowed active network is given the internet capability before the sync starts.
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val store = StoreServer(0, File("stubs/example/store/files"))
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        try {
            // The annotation manager is obtained before the sync starts; the returned instance
            // itself is not used.
            AnnotationManager.getInstance()
            NavUtils.performSync(null)
            val annotations = app.getString(R.string.annotations)
            // The annotations entry is found by its localised label, and polling continues until
            // its status code is 0.
            val set = waitFor { SyncRepo().syncablesListFromCore.firstOrNull { it.label == annotations && it.statusCode == 0 } }

            // Only the first emission of the log map is taken; its groups are flattened and the
            // first log in them is read.
            val log = SyncLogListViewModel(set.id).getSyncLogMap().first().values.flatten().first()
            assertEquals(app.getString(R.string.sync_sync_failed_contact_support), log.logDetails)
            // syncLogItems is polled until it holds a non-null list.
            val events = SyncLogItemViewModel(set.id, log.id).let { items -> waitFor { items.syncLogItems.value } }
            assertTrue(events.any { it.eventDescription == "Invalid user login credentials." })
        } finally {
            System.clearProperty("store.server")
            store.stop()
        }
    }
}

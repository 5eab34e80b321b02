package quabevio.melvovio.activities

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import example.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.R
import quabevio.melvovio.fragments.sync.repos.SyncRepo
import quabevio.melvovio.fragments.sync.viewModels.SyncLogListViewModel
import quabevio.melvovio.util.ActivityManager
import unnamed.AnnotationManager
import unnamed.SyncManager
import java.io.File

/**
 * The manual sync screen's Sync closes it and syncs; with nobody signed in (the sign-in stand-in refuses) the sync
 * service refuses, and the annotations' sync log gets a failed run.
 */
@RunWith(RobolectricTestRunner::class)
class ManualSyncActivityTest {

    @Test
    fun syncWithNobodySignedInIsRefused() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val store = StoreServer(0, File("stubs/example/store/files"))
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        // the main screen, which opens the manual sync and is the screen its Sync hands the sync to
        val main = ActivityManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        val previous = main.get(null)
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        try {
            AnnotationManager.getInstance()
            val annotations = SyncRepo().syncablesListFromCore.first { it.label == app.getString(R.string.annotations) }
            // the log keeps whole seconds
            val before = System.currentTimeMillis() / 1000 * 1000
            val sync = Robolectric.buildActivity(ManualSyncActivity::class.java).setup().get()

            sync.findViewById<View>(R.id.manual_sync_confirm).performClick()
            assertTrue(sync.isFinishing)
            val failed = app.getString(R.string.sync_sync_failed_contact_support)
            var refused = false
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                refused = SyncLogListViewModel(annotations.id).getSyncLogMap().first().values.flatten()
                    .any { it.timestamp >= before && it.logDetails == failed }
                if (refused) break
                Thread.sleep(50)
            }
            assertTrue(refused)
            // the other data sets' syncs end before their server goes
            for (i in 0 until 200) if (SyncManager.getInstance().SyncInProgress()) Thread.sleep(50)
        } finally {
            main.set(null, previous)
            System.clearProperty("store.server")
            store.stop()
        }
    }
}

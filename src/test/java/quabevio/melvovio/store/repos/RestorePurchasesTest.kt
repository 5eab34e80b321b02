package quabevio.melvovio.store.repos

import android.app.Activity
import android.os.Looper
import example.store.StoreServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.iap.GooglePlayBillingManager
import java.io.File
import java.time.Duration

/**
 * Restoring purchases (the store account's button) asks Play billing for each product type's purchases; with
 * Play's billing service not there each query answers at once with none, and the restore finishes.
 */
@RunWith(RobolectricTestRunner::class)
class RestorePurchasesTest {
    @Test
    fun aRestoreWithNoPlayPurchasesFinishes() {
        // the billing set-up's subscription check syncs the library with the store: the stand-in answers
        val store = StoreServer(0, File("stubs/example/store/files"))
        val setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the main screen starts billing as it opens
        GooglePlayBillingManager.initialize(activity)
        var finished = false
        RestorePurchases.restore(null) { finished = true }
        val deadline = System.currentTimeMillis() + 20_000
        while (!finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // the library sync the set-up started has asked the stand-in by now
        Thread.sleep(2000)
        store.stop()
        if (setting == null) System.clearProperty("store.server") else System.setProperty("store.server", setting)
        assertTrue(finished)
    }
}

package quabevio.melvovio.store.repos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import example.billing.PlayBillingService
import example.store.StoreServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.Start
import quabevio.melvovio.iap.GooglePlayBillingManager
import java.io.File
import java.time.Duration

/**
 * Restoring purchases (the store account's button) asks Play billing for each product type's purchases; Play's
 * service (its stand-in) answers that the account has bought nothing, so the restore finishes with nothing owned.
 */
@RunWith(RobolectricTestRunner::class)
class RestorePurchasesTest {
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun aRestoreFromAnAccountWithNoPurchasesRestoresNothing() {
        // the billing set-up's subscription check syncs the library with the store: the stand-in answers
        val store = StoreServer(0, File("stubs/example/store/files"))
        val setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val app = RuntimeEnvironment.getApplication()
        Start.installPlayBilling(app)
        // the main screen starts billing as it opens
        GooglePlayBillingManager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        waitFor { GooglePlayBillingManager.isGooglePlayBillingAvailable() }
        var finished = false
        RestorePurchases.restore(null) { finished = true }
        waitFor { finished }
        val owned = GooglePlayBillingManager.ownedProducts()

        // billing is put back as other tests find it: Play's service gone, the set-up fails
        shadowOf(app.packageManager).removeResolveInfosForIntent(
            Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE), PlayBillingService.PACKAGE)
        GooglePlayBillingManager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        waitFor { !GooglePlayBillingManager.billingAvailable.value }
        // the library sync the set-up started has asked the stand-in by now
        Thread.sleep(2000)
        store.stop()
        if (setting == null) System.clearProperty("store.server") else System.setProperty("store.server", setting)
        assertTrue(finished)
        assertTrue(owned.toString(), owned.isEmpty())
    }
}

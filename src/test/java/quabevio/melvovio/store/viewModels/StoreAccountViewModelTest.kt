package quabevio.melvovio.store.viewModels

import android.os.Looper
import core.otFoundation.settings.MelvoVioAccountManager
import core.otFoundation.settings.otPasswordManager
import example.account.AccountService
import example.store.StoreServer
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.JsonObjectWrapper
import unnamed.StoreManager
import unnamed.ValueCallback2

/**
 * The store's account tab, for a signed-in account: its purchased list shows what the account registered, here the
 * free Bible the first run registers as it finishes (the store stand-in keeps the account's registered products).
 */
@RunWith(RobolectricTestRunner::class)
class StoreAccountViewModelTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))
    private val passwords = MelvoVioAccountManager.getInstance().passwordManager

    @After
    fun signOut() {
        // signed in by the auth object alone (no customer change), so signed out by clearing it: MelvoVioAccountManager.signOut's
        // library rescan can deadlock with the library's fetches (being mended on main)
        passwords.save(otPasswordManager.TokenService, "reader", null)
        System.clearProperty("store.server")
        store.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun thePurchasedListShowsTheBibleTheFirstRunRegistered() {
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val token = AccountService.issueToken(5)
        passwords.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))
        // the store registration the first run's end makes for the Bible it downloaded (RegisterProductsTask)
        var registered = false
        StoreManager.getInstance().registerProduct(88001L, null, ValueCallback2 { registered = true })
        waitFor { registered }
        val model = StoreAccountViewModel()
        waitFor { !model.stateModel.value.loading }
        assertEquals(listOf(88001L), model.stateModel.value.products.map { it.productId })
    }
}

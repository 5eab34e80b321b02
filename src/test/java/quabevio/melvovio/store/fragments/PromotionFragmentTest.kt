package quabevio.melvovio.store.fragments

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import core.otBook.library.otLibrary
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.activities.NavActivity
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.models.BookSet
import unnamed.JsonObjectWrapper

/**
 * A giveaway code's page (as a melvovio://store/giveaway link opens it), for a signed-in account: its button redeems
 * the code, the store registers the free book set it gives to the account, and the library's sync brings the set
 * into the library as a book set of its volumes.
 */
@RunWith(RobolectricTestRunner::class)
class PromotionFragmentTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))
    private val passwords = MelvoVioAccountManager.getInstance().passwordManager

    @After
    fun signOut() {
        for (id in listOf(88401L, 88003L)) otLibrary.getInstance().getDocument(id)?.let { otLibrary.getInstance().deleteDocument(it) }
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
    fun aGiveawaysFreeBookSetReachesTheLibraryForASignedInAccount() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val token = AccountService.issueToken(5)
        passwords.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val page = Robolectric.buildActivity(NavActivity::class.java, Intent(app, NavActivity::class.java)
            .putExtra("KEY_GIVEAWAY_CODE", "SAMPLE2026").putExtra("KEY_NAVIGATION_RESOURCE", R.navigation.promotion_navigation)).setup().get()
        val button = { page.findViewById<TextView>(R.id.download_button) }
        waitFor { button()?.isEnabled == true && page.findViewById<TextView>(R.id.title_text_view)?.text == "Sample Bible Set" }
        button().performClick()
        // redeemed, and the library's sync done: "Account success", the button offers the set's download
        // (the library's book-set map is read afresh: an earlier test of this run may have left it built)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.account_success) && otLibrary.getInstance().run { clearCaches(); getCollection(88401L) } != null }
        assertEquals(3, otLibrary.getInstance().getDocument(88401L).getDocumentType())
        val set = LibraryItemsCache.createCollectionFromProductIdAndAddToCache(88401L) as BookSet
        assertEquals(listOf(88001L, 88003L), set.bookSetComponents.toList())
    }

    @Test
    fun theRedeemedSetReachesTheLibraryWhenThePageIsClosedBeforeTheAnswers() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val token = AccountService.issueToken(5)
        passwords.save(otPasswordManager.TokenService, "reader", JsonObjectWrapper(JSONObject("{\"authenticated\":true,\"user_id\":5,\"token\":\"$token\"}")))
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val controller = Robolectric.buildActivity(NavActivity::class.java, Intent(app, NavActivity::class.java)
            .putExtra("KEY_GIVEAWAY_CODE", "SAMPLE2026").putExtra("KEY_NAVIGATION_RESOURCE", R.navigation.promotion_navigation)).setup()
        val button = { controller.get().findViewById<TextView>(R.id.download_button) }
        waitFor { button()?.isEnabled == true && controller.get().findViewById<TextView>(R.id.title_text_view)?.text == "Sample Bible Set" }
        button().performClick()
        controller.pause().stop().destroy()
        // the redeem's and the sync's answers reach the closed page, which shows nothing of them and does not fail
        waitFor { otLibrary.getInstance().run { clearCaches(); getCollection(88401L) } != null }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, otLibrary.getInstance().getDocument(88401L)?.getDocumentType())
    }
}

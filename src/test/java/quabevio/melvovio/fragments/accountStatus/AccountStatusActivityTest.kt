package quabevio.melvovio.fragments.accountStatus

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import core.otFoundation.settings.MelvoVioAccountManager
import example.store.StoreServer
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.iap.GooglePlayBillingManager
import unnamed.TextString

/**
 * The account status screen, as the drawer's account button opens it for an account the account service (its
 * stand-in, served by the store's) signed in: it shows the account and asks the service for its status; its menu's
 * "Delete account", confirmed, has the service take the request and signs the app out; its "Log out" signs out and
 * opens the login form.
 */
@RunWith(RobolectricTestRunner::class)
class AccountStatusActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = StoreServer(0, File("stubs/example/store/files"))
    private val billing = GooglePlayBillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }
    private val connection = billing.get(GooglePlayBillingManager)
    private lateinit var controller: ActivityController<AccountStatusActivity>

    @Before
    fun signInAndOpenTheAccountStatus() {
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        val signedIn = Semaphore(0)
        MelvoVioAccountManager.getInstance().loginOrCreateAccount(TextString("reader@example.com"), TextString("secret"), false, 1, null) { _, _, _ -> signedIn.release() }
        assertTrue(signedIn.tryAcquire(10, TimeUnit.SECONDS))
        // billing as this build has it (Play's service is not there): no trial offer under the user's name,
        // whatever billing connection another test left
        billing.set(GooglePlayBillingManager, null)
        // frames 16 ms apart, as a display's: an animation of these screens asks for the next frame for ever
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        AccountStatusLauncher.launchAccountStatus(Robolectric.buildActivity(Activity::class.java).setup().get())
        controller = Robolectric.buildActivity(AccountStatusActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        expect(until { shown().contains("reader@example.com") })
        expect(until { MelvoVioAccountManager.getInstance().accountStatus.get()?.GetBool("authenticated") == true })
    }

    @After
    fun closeAndSignOut() {
        // destroyed: this screen's recomposer, left running, asks for the next frame for ever, and the one the
        // next test's reset drops would leave Compose's main dispatcher waiting on a frame for good
        controller.pause().stop().destroy()
        billing.set(GooglePlayBillingManager, connection)
        ShadowChoreographer.setPaused(false)
        // signed out as the app signs out (its customer-change listeners told), for the next test
        MelvoVioAccountManager.getInstance().takeIf { it.isLoggedIn() }?.signOut()
        System.clearProperty("store.server")
        store.stop()
    }

    @Test
    fun aConfirmedDeletionIsReceivedAndSignsOut() {
        expect(until { click(app.getString(R.string.more)) })
        expect(until { click(app.getString(R.string.delete_account)) })
        // the delete screen's own button (the menu's pop-up may still stand over it)
        expect(until { clickIn(app.getString(R.string.confirm_account_deletion), app.getString(R.string.delete_account)) })
        expect(until { click(app.getString(R.string.delete).uppercase(Locale.getDefault())) })
        expect(until { shown().contains(app.getString(R.string.request_received)) })
        assertFalse(MelvoVioAccountManager.getInstance().isLoggedIn())
    }

    @Test
    fun logOutSignsOutAndOpensTheLoginForm() {
        expect(until { click(app.getString(R.string.more)) })
        expect(until { click(app.getString(R.string.log_out)) })
        expect(until { shadowOf(app).peekNextStartedActivity()?.component?.className == OTFragmentActivity::class.java.name })
        assertFalse(MelvoVioAccountManager.getInstance().isLoggedIn())
    }

    /** The step succeeded; else what the windows show. */
    private fun expect(done: Boolean) = assertTrue(shown(), done)

    /** Lets the screens run until the step succeeds (the next screen, dialog or answer may still be coming in). */
    private fun until(step: () -> Boolean): Boolean {
        for (i in 0 until 150) {
            idle()
            if (step()) return true
            // the account service answers on its own threads
            Thread.sleep(30)
        }
        return false
    }

    /** Runs the screens a while, then lays out what changed in their Compose windows (as a frame does). */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        windows().forEach { compose(it)?.measureAndLayoutForTest() }
    }

    private fun click(label: String) = roots().reversed().any { ComposeText.click(it, label, true) }

    /** Clicks the label in the window that shows the text. */
    private fun clickIn(text: String, label: String) = roots().reversed().any { root ->
        StringBuilder().also { ComposeText.collect(root, it) }.contains(text) && ComposeText.click(root, label, true)
    }

    private fun shown() = StringBuilder().also { text -> roots().forEach { ComposeText.collect(it, text) } }.toString()

    /** The Compose roots of every shown window (the screen, its menu's pop-up, a dialog), bottom first. */
    private fun roots(): List<SemanticsNode> {
        return windows().mapNotNull { compose(it)?.semanticsOwner?.rootSemanticsNode }
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val names = global.getMethod("getViewRootNames").invoke(manager) as Array<*>
        return names.mapNotNull { global.getMethod("getRootView", String::class.java).invoke(manager, it) as View? }.filter { it.isShown }
    }

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}

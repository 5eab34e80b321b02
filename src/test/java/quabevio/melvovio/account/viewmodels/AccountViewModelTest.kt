package quabevio.melvovio.account.viewmodels

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import core.otFoundation.settings.MelvoVioAccountManager
import example.plain.PlainServer
import example.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quabevio.melvovio.R
import quabevio.melvovio.account.repo.AccountRepo
import quabevio.melvovio.util.LoginManager
import unnamed.ByteArrayStream
import unnamed.CachedHttpResponse
import unnamed.ResponseRouter
import unnamed.TextString
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Creating an account on the first run's account screen (its view model): the account service (its stand-in, served
 * by the store's) makes the account and signs it in; creating one for an email it already has answers error 1026,
 * on which the screen signs in with the same email and password.
 */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    private val store = StoreServer(0, File("stubs/example/store/files"))
    // the analytics the screen logs to
    private val analytics = "http://127.0.0.1:" + ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
    private val plain = PlainServer.startIfLocal(analytics)!!
    private val models = ViewModelStore()

    @Before
    fun serveTheAccountService() {
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        System.setProperty("analytics.server", analytics)
    }

    @After
    fun signOutAndStop() {
        models.clear()
        // signed out as the app signs out (its customer-change listeners told), for the next test
        MelvoVioAccountManager.getInstance().signOut()
        System.clearProperty("store.server")
        System.clearProperty("analytics.server")
        store.stop()
        plain.stop()
    }

    @Test
    fun aNewAccountIsMadeAndSignedInAndAKnownEmailSignsIn() {
        // an email the service has not seen (it keeps its accounts while the JVM runs)
        val email = "reader${System.nanoTime()}@example.com"
        assertEquals(LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT, create(email))
        assertEquals(email, MelvoVioAccountManager.getInstance().username)
        MelvoVioAccountManager.getInstance().signOut()
        assertEquals(LoginManager.OTAccountAction.ACTION_LOGIN, create(email))
        assertEquals(email, MelvoVioAccountManager.getInstance().username)
    }

    /** A password reset that the account service does not answer as sent (none is reached) shows the invalid-address message. */
    @Test
    fun aResetNotAnsweredAsSentShowsTheInvalidAddressMessage() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("store.server", "http://127.0.0.1:" + ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort })
        val model = ViewModelProvider(models, viewModelFactory { initializer { AccountViewModel(AccountRepo()) } })[AccountViewModel::class.java]
        model.usernameState.value = "reader@example.com"
        model.resetPassword(app)
        val invalid = TextString.formatToText(app.getString(R.string.account_invalid_email_address_01), "reader@example.com").value
        for (i in 0 until 100) {
            if (invalid == ShadowToast.getTextOfLatestToast()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(invalid, ShadowToast.getTextOfLatestToast())
    }

    /** A reset answered with "Email Sent" at its very start counts as sent. */
    @Test
    fun aResetAnsweredEmailSentAtItsStartCountsAsSent() {
        var sent: Any? = null
        ResponseRouter(0) { sent = it }.invoke_3(CachedHttpResponse(ByteArrayStream("Email Sent"), 200))
        assertEquals(true, sent)
    }

    /** Creates the account as the screen's Create Account does; the action it ended in (null: failed). */
    private fun create(email: String): LoginManager.OTAccountAction? {
        val model = ViewModelProvider(models, viewModelFactory { initializer { AccountViewModel(AccountRepo()) } })[AccountViewModel::class.java]
        model.usernameState.value = email
        model.passwordState.value = "secret12"
        model.firstNameState.value = "Reader"
        var result: Any? = null
        model.createAccount({ result = it }, { result = false }, RuntimeEnvironment.getApplication())
        for (i in 0 until 200) {
            if (result != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return result as? LoginManager.OTAccountAction
    }
}

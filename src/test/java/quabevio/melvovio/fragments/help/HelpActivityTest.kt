package quabevio.melvovio.fragments.help

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import core.otFoundation.settings.MelvoVioAccountManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey

/**
 * Help's support commands (Diagnostics > Support commands): a support code typed there runs (the audio cache code
 * clears the reading plans' audio and says so). The support email is addressed to support and written with
 * nobody signed in. The software licences show the licences page of the packed assets.
 */
@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {
    @Test
    fun aSupportCodeTypedInTheSupportCommandsRuns() {
        val app = RuntimeEnvironment.getApplication()
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.SupportCommandsScreen,
            Robolectric.buildActivity(Activity::class.java).setup().get())
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        assertTrue(shown(help) { ComposeText.type(it, app.getString(R.string.support_command_code_here), "CA6459") })
        idle()
        assertEquals(app.getString(R.string.support_command_audio_cache_removed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSupportEmailGoesToSupportWithNobodySignedIn() {
        val app = RuntimeEnvironment.getApplication()
        // the system's chooser, which a device always has
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } })
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.EmailSupportScreen(true, false),
            Robolectric.buildActivity(Activity::class.java).setup().get())
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        assertTrue(shown(help) { ComposeText.click(it, app.getString(R.string.send).uppercase(Locale.getDefault()), true) })
        // the message is written on a background thread, then handed to the chooser
        for (i in 0 until 100) if (shadowOf(app).peekNextStartedActivity() == null) { idle(); Thread.sleep(50) }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals(listOf(app.getString(R.string.support_email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // nobody is signed in (the sign-in stand-in refuses); an email typed into the login form in an earlier
        // test of this JVM is still stored as the account's user name
        val user = MelvoVioAccountManager.getInstance().username
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains(if (user.isNullOrEmpty()) "No username found" else user))
    }

    @Test
    fun theSoftwareLicensesShowThePackedLicencesPage() {
        val app = RuntimeEnvironment.getApplication()
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.SoftwareLicensesScreen,
            Robolectric.buildActivity(Activity::class.java).setup().get())
        val help = Robolectric.buildActivity(HelpActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        var url: String? = null
        for (i in 0 until 50) { idle(); url = webView(help.window.decorView)?.let { shadowOf(it).lastLoadedUrl }; if (url != null) break }
        assertEquals("file:///android_asset/opensource_licenses/open_source_licenses.html", url)
        // the page the web view loads is in the packed assets, with the libraries the app ships
        val page = app.assets.open(url!!.removePrefix("file:///android_asset/")).use { String(it.readBytes()) }
        assertTrue(page.contains("org.jetbrains.kotlin:kotlin-stdlib"))
    }

    private fun webView(view: View): android.webkit.WebView? {
        if (view is android.webkit.WebView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) webView(view.getChildAt(i))?.let { return it }
        return null
    }

    /** Lets the screen run until the step finds what it looks for (the next screen may still be coming in). */
    private fun shown(activity: Activity, step: (SemanticsNode) -> Boolean): Boolean {
        for (i in 0 until 50) {
            idle()
            if (step(root(activity))) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun root(activity: Activity): SemanticsNode = compose(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}

package quabevio.melvovio.firstRun

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import core.otBook.library.otLibrary
import example.billing.PlayBillingService
import example.plain.PlainServer
import example.store.StoreServer
import example.votd.VotdServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.dataStore.QuabeVioDataStore
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.edit
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import quabevio.melvovio.ComposeText
import quabevio.melvovio.Start
import quabevio.melvovio.WebPage
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.iap.GooglePlayBillingManager

/**
 * From a fresh install to reading, as a user taps it: the first run offers the store's free sample Bible; choosing
 * it and going on registers and downloads it through the store (its stand-in, stubs/example/store); after the account
 * step the first run pitches the store's subscription with its plans (Play's billing answering through its stand-in),
 * Maybe Later goes on, and once the first run hands back, the main screen's reader shows its verses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [WebPage::class])
class FirstRunSampleBibleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theChosenSampleBibleIsDownloadedAndTheMainScreenReadsIt() {
        val store = StoreServer(0, File("stubs/example/store/files"))
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val plain = PlainServer(port)
        val votd = VotdServer(0, Files.createTempDirectory("first-run-votd").toFile())
        val settings = SERVICES.associateWith { "http://127.0.0.1:$port" } +
            mapOf("store.server" to "http://127.0.0.1:" + store.port(), "votd.server" to "http://127.0.0.1:" + votd.port())
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        // the device is online, on wifi (the first run then downloads without asking)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        // a fresh install: the first run not done yet (the app's data store outlives this JVM's earlier tests)
        runBlocking { getQuabeVioDataStore(app).edit { it[QuabeVioDataStore.FIRST_RUN_COMPLETED] = false } }
        otLibrary.getInstance().getDocument(88001L)?.let { otLibrary.getInstance().deleteDocument(it) }
        // Play's billing answers (its stand-in); the subscription offers are fetched as the first run's pitch fetches
        // them (the parser's last answer outlives this JVM's earlier tests)
        Start.installPlayBilling(app)
        SubscriptionFeedParser.initializeFeed()
        waitFor("the subscription offers") { SubscriptionFeedParser.subscriptionMarketingFeed.value }
        val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        try {
            val started = waitFor("the first run") {
                generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == FirstRunActivity::class.java.name }
            }
            val firstRun = Robolectric.buildActivity(FirstRunActivity::class.java, started).setup()
            for (label in listOf("Sample English Bible", "Continue", "First run continue", "No, thank you")) tap(firstRun.get(), label)
            val pitch = waitFor("the subscription pitch") { ComposeText.shown(firstRun.get().window.decorView).toString().takeIf { it.contains("Maybe Later") } }
            assertTrue(pitch, pitch.contains("Sample Library Plus") &&
                pitch.contains("Subscription billing monthly\n$4.99\nSubscription billing annual\n$49.99"))
            tap(firstRun.get(), "Maybe Later")
            waitFor("the first run's hand-back") { firstRun.get().isFinishing.takeIf { it } }
            firstRun.pause().stop().destroy()
            // frames come 16 ms apart, as a display's do: after the first run the main screen shows its tutorial,
            // whose highlight pulses for as long as it shows
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))

            val page = waitFor("the verses on the main screen") {
                views(main.get().window.decorView).forEach { (it as? ViewRootForTest)?.measureAndLayoutForTest() }
                views(main.get().window.decorView).filterIsInstance<WebView>().map { Shadow.extract<WebPage>(it).text() }
                    .firstOrNull { it.contains("1In the beginning God created the heaven and the earth.") }
            }
            assertTrue(page, page.startsWith("Genesis 1\n") && page.contains("3And God said, Let there be light: and there was light."))
            assertTrue(otLibrary.getInstance().getDocument(88001L).isOwned())
        } finally {
            main.pause().stop().destroy()
            otLibrary.getInstance().getDocument(88001L)?.let { otLibrary.getInstance().deleteDocument(it) }
            // billing is put back as other tests find it: Play's service gone, billing unavailable
            shadowOf(app.packageManager).removeResolveInfosForIntent(
                Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE), PlayBillingService.PACKAGE)
            GooglePlayBillingManager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
            waitFor("billing's end") { (!GooglePlayBillingManager.billingAvailable.value).takeIf { it } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            settings.keys.forEach { System.clearProperty(it) }
            store.stop()
            plain.stop()
            votd.stop()
        }
    }

    private fun <T> waitFor(what: String, found: () -> T?): T {
        // a minute at most: the stand-ins answer on their own threads while the screen's frames come 16 ms apart
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            found()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(4)
        }
        throw AssertionError("no $what")
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Taps the label as a finger does (the list scrolled on to it), once the screen shows it. */
    private fun tap(activity: Activity, label: String) = waitFor(label) {
        val roots = views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
        roots.forEach { it.measureAndLayoutForTest() }
        roots.any { ComposeText.click(it.semanticsOwner.rootSemanticsNode, label, true) }.takeIf { it } ?: run {
            roots.forEach { ComposeText.scroll(it.semanticsOwner.rootSemanticsNode) }
            null
        }
    }

    companion object {
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

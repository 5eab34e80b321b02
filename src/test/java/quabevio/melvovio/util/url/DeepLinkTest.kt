/*
 * Drives the main activity under Robolectric with local store, verse-of-the-day and plain servers,
 * and hands it melvovio view intents through newIntent. Each test then checks what the link did,
 * either from the shadow application's queue of started activities or from the main reader's event
 * bus. The choreographer is paused with a fixed frame delay, and idle() steps the main looper one
 * frame at a time. Every test destroys the activity and runs the looper one more second.
 */
package quabevio.melvovio.util.url

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import example.plain.PlainServer
import example.store.StoreServer
import example.votd.VotdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import quabevio.melvovio.activities.QuabeVioMainActivity
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.fragments.reader.models.dataModels.OpenDocumentInWebView
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

/**
 * A melvovio:// link handed to the program as another app or the browser does: the manifest's filter gives it to
 * the main activity, which is already open (singleTask), and the link opens its target (the store, a verse, a
 * giveaway code's page).
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /**
     * Created in startTheStandIns, because each server's port is known only once it has started.
     */
    private lateinit var store: StoreServer
    private lateinit var plain: PlainServer
    private lateinit var votd: VotdServer

    @Before
    fun startTheStandIns() {
        // frames come 16 ms apart, as a display's do: the main screen may show the first-run tutorial, whose
        // highlight pulses for as long as it shows
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The store server starts on a new, empty temporary directory.
        store = StoreServer(0, Files.createTempDirectory("deep-link-store").toFile())
        // Binds and closes a loopback socket on port 0 to learn a free port for the plain server.
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        plain = PlainServer(port)
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        // the verse-of-the-day pictures: a stand-in with none (the plain one's empty object is no picture)
        votd = VotdServer(0, Files.createTempDirectory("deep-link-votd").toFile())
        System.setProperty("votd.server", "http://127.0.0.1:" + votd.port())
        // Each remaining service goes to the plain server; stopTheStandIns clears all these
        // properties.
        for (key in SERVICES) System.setProperty(key, "http://127.0.0.1:$port")
    }

    @After
    fun stopTheStandIns() {
        System.clearProperty("store.server")
        System.clearProperty("votd.server")
        for (key in SERVICES) System.clearProperty(key)
        store.stop()
        plain.stop()
        votd.stop()
    }

    @Test
    fun aStoreLinkOpensTheStore() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("melvovio://store")).addCategory(Intent.CATEGORY_BROWSABLE)
            .setPackage(app.packageName)
        // Resolving through the package manager checks that the manifest's filter sends the link
        // to the main activity. The !! fails the test if nothing matches.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(QuabeVioMainActivity::class.java.name, target)

        val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        idle()
        // Drains the activities started while the main screen opened, so the later scan sees only
        // what the link started.
        while (shadowOf(app).nextStartedActivity != null) continue
        // The link is made explicit for the resolved class and delivered as a new intent to the
        // open activity.
        main.newIntent(link.setClassName(app, target))
        idle()

        // The sequence ends at the first null, which is when the queue of started activities is
        // empty.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        // (on a fresh install the first run, still unfinished, is opened over it again)
        assertTrue(started.toString(), "quabevio.melvovio.store.StoreActivity" in started)
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aVerseLinkOpensItsVerseInTheMainReader() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        idle()
        SampleBible.install()
        val opened = mutableListOf<OpenDocumentInWebView>()
        // The collector is launched before the link arrives, so OpenDocumentInWebView events
        // posted while it is handled are kept. Unconfined starts it in the calling thread.
        val reader = CoroutineScope(Dispatchers.Unconfined).launch {
            BibleWebViewRepo.mainWebViewEventBus.collect { if (it is OpenDocumentInWebView) opened.add(it) }
        }
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("melvovio://bible/John%201:3")).setClassName(app, QuabeVioMainActivity::class.java.name))
        idle()
        reader.cancel()

        // Exactly one opened event must carry a location. The link's "John%201:3" must come out as
        // book 43, chapter 1, verse 3.
        val verse = opened.single { it.location != null }.location!!.getVerseLocation2()
        assertEquals(listOf(43, 1, 3), listOf(verse.book, verse.chapter, verse.verse))
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aGiveawayLinkOpensTheGiveaway() {
        val app = RuntimeEnvironment.getApplication()
        // a phone on a network (the giveaway asks the network state first)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so the network check finds a
        // connection.
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        idle()
        while (shadowOf(app).nextStartedActivity != null) continue
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("melvovio://store/giveaway/code=SAMPLE2026"))
            .setClassName(app, QuabeVioMainActivity::class.java.name))
        idle()

        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        // single fails if the link started no NavActivity, or more than one.
        val giveaway = started.single { it.component?.className == "quabevio.melvovio.activities.NavActivity" }
        // The text after "code=" in the link must reach the started activity as its giveaway code
        // extra.
        assertEquals("SAMPLE2026", giveaway.getStringExtra("KEY_GIVEAWAY_CODE"))
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun idle() {
        // 150 steps of 16 ms move the looper 2.4 s. The 4 ms real sleep each step lets background
        // threads run between frames.
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(4)
        }
    }

    companion object {
        /**
         * The same keys as the store test's list, all pointed at the plain server's port.
         */
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

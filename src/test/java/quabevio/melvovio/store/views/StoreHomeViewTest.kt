/*
 * Opens the store activity under Robolectric against two local HTTP servers and reads the text its
 * Compose views show, polling until the awaited row content appears or 20 seconds pass. The store
 * server serves the files under the stubs store directory. A second, plain server answers every
 * service named in SERVICES. Each test destroys the activity and runs the main looper on before
 * asserting, so the assertion checks the last text captured in the polling loop.
 */
package quabevio.melvovio.store.views

import android.content.Intent
import android.os.Looper
import example.plain.PlainServer
import example.store.StoreServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import quabevio.melvovio.ComposeText
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.store.StoreActivity
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/**
 * The store home's featured row offers to open a product that is installed in the library (the sample Bible, as
 * the first run downloads it), not to download it again: its button reads the library's download state when the
 * store has seen no download of it since it opened. A product list row draws its products under its title.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreHomeViewTest {
    private val server = StoreServer(0, File("stubs/example/store/files"))
    /**
     * Binds a loopback socket on port 0 only to learn a free port number, closes it at once, and
     * hands that number to the plain server.
     */
    private val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
    private val plain = PlainServer(port)

    @Before
    fun pointTheStoreAtTheStandIn() {
        // Points the store at the local store server through the store.server property. stop
        // clears it again so it does not reach later tests.
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
        // Every service in SERVICES gets the same address, so all of them are answered by the one
        // plain server.
        for (key in SERVICES) System.setProperty(key, "http://127.0.0.1:$port")
    }

    @After
    fun stop() {
        System.clearProperty("store.server")
        for (key in SERVICES) System.clearProperty(key)
        // JUnit makes a new instance for each test, so each test starts its own pair of servers
        // and must stop both here.
        server.stop()
        plain.stop()
    }

    @Test
    fun theFeaturedRowOffersToOpenTheInstalledBible() {
        // Installed before the activity opens, so the store has seen no download of the Bible and
        // its button has to come from the library's state.
        SampleBible.install()
        val app = RuntimeEnvironment.getApplication()
        val store = Robolectric.buildActivity(StoreActivity::class.java, Intent(app, StoreActivity::class.java)).setup()
        var text = ""
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass moves the main looper 100 ms and sleeps 50 ms of real time for background
        // work, then reads the screen again. Text starts empty and featured gives "" until the
        // Featured title shows, so the loop keeps going until the row holds the Bible's name or
        // the deadline passes.
        while (!featured(text).contains("Sample English Bible") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            text = ComposeText.shown(store.get().window.decorView).toString()
        }
        // The activity is torn down and a second of main-looper work is run before the assertion,
        // so a failing check still leaves the activity destroyed.
        store.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The whole captured text is the failure message, so a failure shows what the screen did
        // say.
        assertTrue(text, featured(text).contains("OPEN") && !featured(text).contains("DOWNLOAD"))
    }

    @Test
    fun theProductListRowShowsItsProducts() {
        val app = RuntimeEnvironment.getApplication()
        val store = Robolectric.buildActivity(StoreActivity::class.java, Intent(app, StoreActivity::class.java)).setup()
        var text = ""
        val deadline = System.currentTimeMillis() + 20_000
        // The "" default keeps the text empty while the Bibles title has not appeared, so the loop
        // cannot end on text from another row.
        while (!text.substringAfter("Bibles\n", "").contains("Sample Study Bible") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            text = ComposeText.shown(store.get().window.decorView).toString()
        }
        store.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bibles = text.substringAfter("Bibles\n", "")
        assertTrue(text, bibles.contains("Sample English Bible") && bibles.contains("Sample Study Bible"))
    }

    /** The featured row's text: what stands between its title and the next row's. */
    private fun featured(text: String) = text.substringAfter("Featured\n", "").substringBefore("Bibles")

    companion object {
        // These property keys are pointed at the plain server before each test and cleared after
        // it.
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

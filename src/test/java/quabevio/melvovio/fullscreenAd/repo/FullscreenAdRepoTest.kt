/*
 * Two tests of the full-screen ad feed against local servers that are named through system
 * properties. The first points store.server at a local StoreServer and awaits the first value of
 * the feed flow within 20 seconds. It expects that value to be true, and then expects no ad for
 * location 16. The second also starts a VOTD server and one plain server shared by the four
 * SERVICES properties. It then opens the main activity and pumps the main looper until
 * fetchCompleted turns true. Each test clears its properties and stops its servers in finally, and
 * the second also restores fetchCompleted.
 */
package quabevio.melvovio.fullscreenAd.repo

import android.content.Intent
import android.os.Looper
import example.plain.PlainServer
import example.store.StoreServer
import example.votd.VotdServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.activities.QuabeVioMainActivity
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration

/**
 * The store's full-screen ad feed is fetched from the store service (the stand-in, which has no ad feed): the
 * fetch completes and the store home has no ad to show over it. The main screen asks for the feed as it opens.
 */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdRepoTest {
    @Test
    fun noAdFeedLeavesNoAdToShow() = runBlocking {
        val server = StoreServer(0, File("stubs/example/store/files"))
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
        try {
            assertTrue(withTimeout(20_000) { FullscreenAdRepo.fetchAndProcessFeed().first() })
            assertNull(FullscreenAdRepo.getAdForLocation(16))
        } finally {
            System.clearProperty("store.server")
            server.stop()
        }
    }

    @Test
    fun theMainScreenFetchesTheFeedAsItOpens() {
        val store = StoreServer(0, File("stubs/example/store/files"))
        // A free loopback port is found by binding and closing a ServerSocket on port 0, and that
        // number is handed to PlainServer.
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val plain = PlainServer(port)
        val votd = VotdServer(0, Files.createTempDirectory("ad-feed-votd").toFile())
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        System.setProperty("votd.server", "http://127.0.0.1:" + votd.port())
        for (key in SERVICES) System.setProperty(key, "http://127.0.0.1:$port")
        val fetched = FullscreenAdRepo.fetchCompleted
        // The flag is cleared so that only a fetch started by this activity can set it. Its
        // earlier value is kept in fetched and put back in finally.
        FullscreenAdRepo.fetchCompleted = false
        try {
            val app = RuntimeEnvironment.getApplication()
            val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
            val deadline = System.currentTimeMillis() + 20_000
            // Each pass runs 16 ms of queued main-looper work, then sleeps 20 ms of real time so
            // background work can progress. After 20 seconds the loop gives up and the assertion
            // below reports the failure.
            while (!FullscreenAdRepo.fetchCompleted && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(20)
            }
            assertTrue(FullscreenAdRepo.fetchCompleted)
            main.pause().stop().destroy()
            // Idling one more second after destroy lets work posted to the main looper during
            // teardown run before the servers stop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            FullscreenAdRepo.fetchCompleted = fetched
            System.clearProperty("store.server")
            System.clearProperty("votd.server")
            for (key in SERVICES) System.clearProperty(key)
            store.stop()
            plain.stop()
            votd.stop()
        }
    }

    companion object {
        /**
         * System properties that the second test points at the one plain server and clears again
         * in finally.
         */
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

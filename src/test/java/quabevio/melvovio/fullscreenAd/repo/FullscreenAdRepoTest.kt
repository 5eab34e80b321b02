package quabevio.melvovio.fullscreenAd.repo

import example.store.StoreServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The store's full-screen ad feed is fetched from the store service (the stand-in, which has no ad feed): the
 * fetch completes and the store home has no ad to show over it.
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
}

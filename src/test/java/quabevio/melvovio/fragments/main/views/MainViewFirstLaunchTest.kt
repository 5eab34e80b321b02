package quabevio.melvovio.fragments.main.views

import android.Manifest
import android.content.Intent
import android.os.Looper
import example.plain.PlainServer
import example.store.StoreServer
import example.votd.VotdServer
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.RequestNotificationsPermissionRepo

/**
 * Once the first run hands back to the main screen (onInitComplete) and marks itself completed (which asks for the
 * next first-launch action), the main screen's popup layer asks for the notifications permission.
 */
@RunWith(RobolectricTestRunner::class)
class MainViewFirstLaunchTest {
    @Test
    fun theMainScreenAsksForTheNotificationsPermissionAfterTheFirstRun() {
        val app = RuntimeEnvironment.getApplication()
        val store = StoreServer(0, Files.createTempDirectory("first-launch-store").toFile())
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val plain = PlainServer(port)
        val votd = VotdServer(0, Files.createTempDirectory("first-launch-votd").toFile())
        val settings = SERVICES.associateWith { "http://127.0.0.1:$port" } +
            mapOf("store.server" to "http://127.0.0.1:" + store.port(), "votd.server" to "http://127.0.0.1:" + votd.port())
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        runBlocking { RequestNotificationsPermissionRepo().setAlreadyRequestedNotificationsPermission(app, false) }
        val main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        try {
            main.get().onInitComplete()
            MainViewFirstLaunchRepo.getNextFirstLaunchAction()
            for (i in 0 until 300) {
                if (shadowOf(main.get()).lastRequestedPermission != null) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(4)
            }
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
                shadowOf(main.get()).lastRequestedPermission?.requestedPermissions?.toList())
        } finally {
            main.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            settings.keys.forEach { System.clearProperty(it) }
            store.stop()
            plain.stop()
            votd.stop()
        }
    }

    companion object {
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

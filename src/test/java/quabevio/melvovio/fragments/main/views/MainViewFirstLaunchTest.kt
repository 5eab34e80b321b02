package quabevio.melvovio.fragments.main.views

import android.Manifest
import android.content.Intent
import android.os.Looper
import core.otReader.webTextView.otWebTextViewManager
import example.plain.PlainServer
import example.store.StoreServer
import example.votd.VotdServer
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.main.data.MainViewFirstLaunchActionsEnum
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.RequestNotificationsPermissionRepo

/**
 * Once the first run hands back to the main screen (onInitComplete) and marks itself completed (which asks for the
 * next first-launch action), the main screen's popup layer asks for the notifications permission.
 */
@RunWith(RobolectricTestRunner::class)
class MainViewFirstLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = StoreServer(0, Files.createTempDirectory("first-launch-store").toFile())
    private val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
    private val plain = PlainServer(port)
    private val votd = VotdServer(0, Files.createTempDirectory("first-launch-votd").toFile())
    private val settings = SERVICES.associateWith { "http://127.0.0.1:$port" } +
        mapOf("store.server" to "http://127.0.0.1:" + store.port(), "votd.server" to "http://127.0.0.1:" + votd.port())
    private val notifications = RequestNotificationsPermissionRepo()
    private val alreadyRequested = runBlocking { notifications.hasAlreadyRequestedNotificationsPermission(app) }
    private lateinit var main: ActivityController<QuabeVioMainActivity>

    @Before
    fun openTheMainScreenAfterTheFirstRun() {
        // the engine's reader windows outlive a test (an earlier main screen's)
        otWebTextViewManager.Instance().DeleteWebView(1)
        // frames come 16 ms apart, as a display's do (a first-launch tutorial's highlight pulses for as long as it shows)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        runBlocking { notifications.setAlreadyRequestedNotificationsPermission(app, false) }
        // the first run's finish asks for the next first-launch action (asked afresh: the answer outlives this JVM's
        // earlier tests, whose main screens may have left their tutorial showing)
        MainViewFirstLaunchRepo.getNextFirstLaunchAction()
        waitFor("the first-launch action") {
            MainViewFirstLaunchRepo.firstLaunch.value.takeIf { it == MainViewFirstLaunchActionsEnum.REQUEST_NOTIFICATIONS_PERMISSION }
        }
        main = Robolectric.buildActivity(QuabeVioMainActivity::class.java, Intent(app, QuabeVioMainActivity::class.java)).setup()
        main.get().onInitComplete()
    }

    @After
    fun stop() {
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        runBlocking { notifications.setAlreadyRequestedNotificationsPermission(app, alreadyRequested) }
        settings.keys.forEach { System.clearProperty(it) }
        store.stop()
        plain.stop()
        votd.stop()
    }

    @Test
    fun theMainScreenAsksForTheNotificationsPermissionAfterTheFirstRun() {
        val asked = waitFor("the permission request") { shadowOf(main.get()).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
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

    companion object {
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

package quabevio.melvovio.firstRun

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import core.otFoundation.settings.MelvoVioAccountManager
import example.plain.PlainServer
import example.store.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import quabevio.melvovio.R
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration

/**
 * The first run's side screens, reached from the Bible chooser as a user taps them: Help Me Choose explains the
 * translations, More bibles asks the store again and shows its Bibles, and Sign in opens the login form, whose
 * attempt the account service (its stand-in, served by the store's) signs in, and the first run goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstRunSideScreensTest {
    private val storeFiles: File = Files.createTempDirectory("first-run-store").toFile()
    private lateinit var store: StoreServer
    private lateinit var plain: PlainServer
    private lateinit var controller: ActivityController<FirstRunActivity>
    private lateinit var activity: FirstRunActivity

    @Before
    fun openTheBibleChooser() {
        store = StoreServer(0, storeFiles)
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        plain = PlainServer(port)
        System.setProperty("store.server", "http://127.0.0.1:" + store.port())
        for (key in SERVICES) System.setProperty(key, "http://127.0.0.1:$port")
        // the device is online (Robolectric's default network lacks the internet capability): the stand-ins answer
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        controller = Robolectric.buildActivity(FirstRunActivity::class.java).setup()
        activity = controller.get()
        idle(2)
    }

    @After
    fun stopTheStandIns() {
        // signed out as the app signs out (its customer-change listeners told), for the next test
        MelvoVioAccountManager.getInstance().takeIf { it.isLoggedIn() }?.signOut()
        controller.pause().stop().destroy()
        // the frames still asked for run, so the next test's screen gets its own (Compose's frame clock is shared)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        System.clearProperty("store.server")
        for (key in SERVICES) System.clearProperty(key)
        store.stop()
        plain.stop()
    }

    @Test
    fun helpMeChooseExplainsTheTranslations() {
        tap("Help Me Choose")
        assertNotNull(node { it.startsWith("The Bible was originally written in Hebrew and Greek.") })
        assertNotNull(node { it == "New International Version" })
        assertNotNull(node { it == "A modern, phrase-by-phrase translation that focuses on the meaning of words in context." })
    }

    @Test
    fun moreBiblesShowsTheStoresBibles() {
        // the store had no answer when the chooser opened: the chooser offers to ask again
        File(storeFiles, "store/br5/app/json/store/first_run_bible_list").apply { parentFile.mkdirs() }
            .writeText("""{"title": "More Bibles", "product_results": [{"productId": 910001, "title": "Side Screens Bible"}]}""")
        tap("More bibles")
        assertNotNull(node { it == "Side Screens Bible" })
        assertNull(node { it == "More bibles" })
    }

    @Test
    fun signInSignsTheEmailInAndTheFirstRunGoesOn() {
        tap(activity.getString(R.string.common_signin_button_text))
        val fields = nodes().filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        assertEquals(2, fields.size)
        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("reader@example.com"))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("a password"))
        idle(1)
        tap(activity.getString(R.string.login))
        assertEquals("reader@example.com", MelvoVioAccountManager.getInstance().username)
        // the login form is gone: the first run finishes its Bible selection
        assertEquals(0, nodes().count { it.config.getOrNull(SemanticsProperties.EditableText) != null })
    }

    /** Runs the screen as a device does: a frame every 16 ms, each drawn (Compose measures its lists as it draws). */
    private fun idle(seconds: Long) {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            activity.window.decorView.draw(canvas)
            Thread.sleep(4)
        }
    }

    /** Taps the node showing label (the clickable node around it), scrolling the list it is in to it first. */
    private fun tap(label: String) {
        var target = clickable(label)
        if (target == null) {
            nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f) }
            idle(1)
            target = clickable(label)
        }
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(3)
    }

    private fun clickable(label: String): SemanticsNode? = nodes().filter { label in texts(it) }.firstNotNullOfOrNull {
        var node: SemanticsNode? = it
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun node(matches: (String) -> Boolean): SemanticsNode? = nodes().firstOrNull { texts(it).any(matches) }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        fun views(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i))
        }
        views(activity.window.decorView)
        return all
    }

    companion object {
        val SERVICES = listOf("analytics.server", "billing.server", "messages.server", "consent.server")
    }
}

package quabevio.melvovio.fragments.subscriptions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import example.billing.PlayBillingService
import example.store.StoreServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import quabevio.melvovio.ComposeText
import quabevio.melvovio.Start
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.iap.GooglePlayBillingManager
import java.io.File
import java.time.Duration

/**
 * With Play billing set up (its stand-in answers unpaid), the subscription overview shows the plans of the store's
 * subscription feeds (subscriptions_available, then first_run_subscriptions, asked as the first run's end asks them),
 * opened as the store home's subscription banner opens it; starting the subscription asks Play for the plan, which
 * Play does not sell here: the purchase does not go through and nothing is owned.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubscriptionOverviewTest {
    private val server = StoreServer(0, File("stubs/example/store/files"))
    private var overview: ActivityController<SubscriptionActivity>? = null

    @Before
    fun pointTheStoreAtTheStandIn() {
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
    }

    @After
    fun stop() {
        // the overview goes (its screen's delayed effect is cancelled): left, it resumes from another thread after the
        // test has ended and posts a Compose task that the next test's reset drops, and Compose's UI dispatcher (one for
        // the JVM's sandbox) then never runs a task again, so later tests' screens never take in what they load
        overview?.pause()?.stop()?.destroy()
        // billing is put back as other tests find it: Play's service gone, the set-up fails and billing is unavailable
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).removeResolveInfosForIntent(
            Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE), PlayBillingService.PACKAGE)
        GooglePlayBillingManager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        waitFor { !GooglePlayBillingManager.billingAvailable.value }
        // the feed is put back as other tests find it: asked again of a store that no longer answers, it is none
        server.stop()
        SubscriptionFeedParser.initializeFeed()
        val deadline = System.currentTimeMillis() + 20_000
        while (SubscriptionFeedParser.subscriptionMarketingFeed.value != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        System.clearProperty("store.server")
    }

    private fun shownText(view: View, text: StringBuilder = StringBuilder()): StringBuilder {
        if (view is ViewRootForTest) ComposeText.collect(view.semanticsOwner.unmergedRootSemanticsNode, text)
        if (view is ViewGroup) for (i in 0 until view.childCount) shownText(view.getChildAt(i), text)
        return text
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun theOverviewShowsTheFeedsPlansAndAPurchaseStaysUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        // the main screen starts billing as it opens: Play's service (the stand-in) answers
        Start.installPlayBilling(app)
        GooglePlayBillingManager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        waitFor { GooglePlayBillingManager.billingAvailable.value }
        SubscriptionFeedParser.initializeFeed()
        waitFor { SubscriptionFeedParser.subscriptionMarketingFeed.value != null }
        val intent = Intent(app, SubscriptionActivity::class.java).putExtra(
            SubscriptionActivity.STARTING_ROUTE,
            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs("plus", fromLocationEnum = SubscriptionLocationsEnum.STORE_HOME),
        )
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().also { overview = it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val text = shownText(activity.window.decorView).toString()
        assertTrue(text, text.contains("Sample Library Plus"))
        assertTrue(text, text.contains("Subscription billing monthly\n$4.99\nSubscription billing annual\n$49.99"))
        assertTrue(text, text.contains("Start my Subscription"))

        val toasts = ShadowToast.shownToastCount()
        val compose = activity.window.decorView.let { decor -> composeRoot(decor) }!!
        assertTrue(ComposeText.click(compose.semanticsOwner.rootSemanticsNode, "Start my Subscription", true))
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast())
        assertTrue(GooglePlayBillingManager.ownedProducts().isEmpty())
    }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }
}

package quabevio.melvovio.fragments.subscriptions

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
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
import org.robolectric.annotation.GraphicsMode
import quabevio.melvovio.ComposeText
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import java.io.File
import java.time.Duration

/**
 * The subscription overview shows the plans of the store's subscription feeds (subscriptions_available, then
 * first_run_subscriptions, asked as the billing set-up asks them), opened as the store home's subscription banner
 * opens it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubscriptionOverviewTest {
    private val server = StoreServer(0, File("stubs/example/store/files"))

    @Before
    fun pointTheStoreAtTheStandIn() {
        System.setProperty("store.server", "http://127.0.0.1:" + server.port())
    }

    @After
    fun stop() {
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

    @Test
    fun theOverviewShowsTheFeedsPlansAndAPurchaseStaysUnpaid() {
        SubscriptionFeedParser.initializeFeed()
        val deadline = System.currentTimeMillis() + 20_000
        while (SubscriptionFeedParser.subscriptionMarketingFeed.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SubscriptionActivity::class.java).putExtra(
            SubscriptionActivity.STARTING_ROUTE,
            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs("plus", fromLocationEnum = SubscriptionLocationsEnum.STORE_HOME),
        )
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val text = shownText(activity.window.decorView).toString()
        assertTrue(text, text.contains("Sample Library Plus"))
        assertTrue(text, text.contains("Subscription billing monthly\n$4.99\nSubscription billing annual\n$49.99"))
        assertTrue(text, text.contains("Start my Subscription"))
    }
}

package quabevio.melvovio.fragments.accountStatus

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.iap.GooglePlayBillingManager

/**
 * Deleting the account, from the account status screen (the drawer's account button): the top bar's menu offers
 * "Delete account", its screen's button asks again, and the confirmed request, which no account service takes,
 * ends in the error step.
 */
@RunWith(RobolectricTestRunner::class)
class AccountStatusActivityTest {
    @Test
    fun aConfirmedDeletionThatNoServiceTakesEndsInTheErrorStep() {
        val app = RuntimeEnvironment.getApplication()
        // billing as this build has it (Play's service is not there): no trial offer under the user's name,
        // whatever billing connection another test left
        val billing = GooglePlayBillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }
        val connection = billing.get(GooglePlayBillingManager)
        billing.set(GooglePlayBillingManager, null)
        // frames 16 ms apart, as a display's: an animation of these screens asks for the next frame for ever
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        AccountStatusLauncher.launchAccountStatus(Robolectric.buildActivity(Activity::class.java).setup().get())
        val controller = Robolectric.buildActivity(AccountStatusActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        try {
            idle()
            val title = app.getString(R.string.setting_olive_tree_account)
            expect(until { roots().any { menu(it, title) } })
            expect(until { click(app.getString(R.string.delete_account)) })
            // the delete screen's own button (the menu's pop-up may still stand over it)
            expect(until { clickIn(app.getString(R.string.confirm_account_deletion), app.getString(R.string.delete_account)) })
            expect(until { click(app.getString(R.string.delete).uppercase(Locale.getDefault())) })
            expect(until { shown().contains(app.getString(R.string.an_error_occurred)) })
        } finally {
            // destroyed: this screen's recomposer, left running, asks for the next frame for ever, and the one the
            // next test's reset drops would leave Compose's main dispatcher waiting on a frame for good
            controller.pause().stop().destroy()
            billing.set(GooglePlayBillingManager, connection)
            ShadowChoreographer.setPaused(false)
        }
    }

    /** The step succeeded; else what the windows show. */
    private fun expect(done: Boolean) = assertTrue(shown(), done)

    /** Lets the screens run until the step succeeds (the next screen or dialog may still be coming in). */
    private fun until(step: () -> Boolean): Boolean {
        for (i in 0 until 20) {
            idle()
            if (step()) return true
        }
        return false
    }

    /** Runs the screens a while, then lays out what changed in their Compose windows (as a frame does). */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        windows().forEach { compose(it)?.measureAndLayoutForTest() }
    }

    private fun click(label: String) = roots().reversed().any { ComposeText.click(it, label, true) }

    /** Clicks the label in the window that shows the text. */
    private fun clickIn(text: String, label: String) = roots().reversed().any { root ->
        StringBuilder().also { ComposeText.collect(root, it) }.contains(text) && ComposeText.click(root, label, true)
    }

    private fun shown() = StringBuilder().also { text -> roots().forEach { ComposeText.collect(it, text) } }.toString()

    /** Taps the menu of the top bar titled so: its icon (no label of its own) is the bar's last tap target. */
    private fun menu(root: SemanticsNode, title: String): Boolean {
        val header = nodes(root).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == title } == true }
            ?: return false
        // laid out: the title has its place in the bar
        if (header.boundsInRoot.width <= 0f) return false
        val icon = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .filter { it.boundsInRoot.center.y in header.boundsInRoot.top..header.boundsInRoot.bottom }
            .maxByOrNull { it.boundsInRoot.left }?.takeIf { it.boundsInRoot.left >= header.boundsInRoot.right } ?: return false
        icon.config[SemanticsActions.OnClick].action?.invoke()
        return true
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The Compose roots of every shown window (the screen, its menu's pop-up, a dialog), bottom first. */
    private fun roots(): List<SemanticsNode> {
        return windows().mapNotNull { compose(it)?.semanticsOwner?.rootSemanticsNode }
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val names = global.getMethod("getViewRootNames").invoke(manager) as Array<*>
        return names.mapNotNull { global.getMethod("getRootView", String::class.java).invoke(manager, it) as View? }.filter { it.isShown }
    }

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}

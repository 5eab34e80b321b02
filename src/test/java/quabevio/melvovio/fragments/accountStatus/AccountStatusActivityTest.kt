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
        // frames 16 ms apart, as a display's: an animation of these screens asks for the next frame for ever
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        AccountStatusLauncher.launchAccountStatus(Robolectric.buildActivity(Activity::class.java).setup().get())
        Robolectric.buildActivity(AccountStatusActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()
        // the menu's icon has no label: the last unlabeled tap target of the screen (after the close button)
        val menu = unlabeled(roots().first()).last()
        menu.config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(until { click(app.getString(R.string.delete_account)) })
        // the delete screen's own button (the menu's pop-up may still stand over it)
        assertTrue(until { ComposeText.click(roots().first(), app.getString(R.string.delete_account), true) })
        assertTrue(until { click(app.getString(R.string.delete).uppercase(Locale.getDefault())) })
        assertTrue(until { shown().contains(app.getString(R.string.an_error_occurred)) })
    }

    /** Lets the screens run until the step succeeds (the next screen or dialog may still be coming in). */
    private fun until(step: () -> Boolean): Boolean {
        for (i in 0 until 20) {
            idle()
            if (step()) return true
        }
        return false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun click(label: String) = roots().reversed().any { ComposeText.click(it, label, true) }

    private fun shown() = StringBuilder().also { text -> roots().forEach { ComposeText.collect(it, text) } }.toString()

    private fun unlabeled(node: SemanticsNode, found: MutableList<SemanticsNode> = mutableListOf()): List<SemanticsNode> {
        if (node.config.getOrNull(SemanticsActions.OnClick) != null && !labelled(node)) found.add(node)
        node.children.forEach { unlabeled(it, found) }
        return found
    }

    private fun labelled(node: SemanticsNode): Boolean = node.config.getOrNull(SemanticsProperties.Text) != null ||
        node.config.getOrNull(SemanticsProperties.ContentDescription) != null || node.children.any { labelled(it) }

    /** The Compose roots of every shown window (the screen, its menu's pop-up, a dialog), bottom first. */
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val names = global.getMethod("getViewRootNames").invoke(manager) as Array<*>
        return names.mapNotNull { global.getMethod("getRootView", String::class.java).invoke(manager, it) as View? }
            .filter { it.isShown }.mapNotNull { compose(it)?.semanticsOwner?.rootSemanticsNode }
    }

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}

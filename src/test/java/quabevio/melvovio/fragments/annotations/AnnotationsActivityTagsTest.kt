/*
 * Opens the annotations screen on its tag list through AnnotationsLauncher and builds the activity
 * from the intent that launch recorded. It then walks the Compose tree: add a tag, type its name,
 * press create, and wait until the list shows the name. Each step is retried while the main looper
 * runs. The finally block deletes every tag matching the name and destroys the activity.
 */
package quabevio.melvovio.fragments.annotations

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.repo.TagRepo
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey

/**
 * The tags list (the drawer's Tags): a tag made on the tag editor opened from its add button is listed when the
 * editor closes.
 */
@RunWith(RobolectricTestRunner::class)
class AnnotationsActivityTagsTest {

    @Test
    fun aTagMadeFromTheTagsListIsListed() {
        val app = RuntimeEnvironment.getApplication()
        AnnotationsLauncher.launchAnnotationsScreenFullscreen(AnnotationScreenNavKey.TagSelectionScreen,
            Robolectric.buildActivity(Activity::class.java).setup().get())
        val controller = Robolectric.buildActivity(AnnotationsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val tags = controller.get()
        try {
            assertTrue(shown(tags) { ComposeText.click(it, app.getString(R.string.add_tag), true) })
            assertTrue(shown(tags) { ComposeText.type(it, app.getString(R.string.annotations_tap_to_edit_title), "Hymns 5821") })
            assertTrue(shown(tags) { ComposeText.click(it, app.getString(R.string.annotations_create_tag).uppercase(), true) })
            // Both checks run on the same pass over the tree, so the step succeeds only when the
            // new name is shown and the create label no longer is.
            assertTrue(shown(tags) { root -> texts(root).contains("Hymns 5821") && !texts(root).contains(app.getString(R.string.annotations_create_tag)) })
        } finally {
            // This runs even when a step fails, so the tag does not stay in the repository for
            // later tests.
            TagRepo.filterAndSortTags("Hymns 5821").forEach { TagRepo.deleteTag(it) }
            controller.pause().stop().destroy()
        }
    }

    private fun texts(root: SemanticsNode): String = StringBuilder().also { ComposeText.collect(root, it) }.toString()

    /** Lets the screen run until the step finds what it looks for (the list reloads on a background thread). */
    private fun shown(activity: Activity, step: (SemanticsNode) -> Boolean): Boolean {
        // Up to 50 passes, each advancing the main looper 200 ms and then sleeping 20 ms of real
        // time so the background reload can post its result.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The root is taken afresh on each pass, since the tree changes as screens open and
            // close.
            if (step(root(activity))) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * The !! throws if the decor view holds no Compose root.
     */
    private fun root(activity: Activity): SemanticsNode = compose(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode

    /**
     * A depth-first search that returns the first ViewRootForTest at or below the view, or null
     * when there is none.
     */
    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}

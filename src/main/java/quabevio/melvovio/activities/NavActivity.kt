/*
 * Hosts a Navigation component graph chosen by intent extras, and keeps toolbar styling values
 * that fragments read and change through IContainerConfig. onCreate sets the reading-mode theme
 * and registers with FragmentContainerTracker before super.onCreate, then inflates the container
 * with an insets listener. It then inflates the graph named by KEY_NAVIGATION_RESOURCE, optionally
 * replaces its start destination with KEY_START_DESTINATION, and passes the intent extras to the
 * controller as start arguments. The tracker registration is undone in onDestroy.
 */
package quabevio.melvovio.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import quabevio.melvovio.R
import quabevio.melvovio.fragments.containers.FragmentContainerTracker
import quabevio.melvovio.fragments.containers.IContainerConfig
import quabevio.melvovio.util.ReadingModeUtils

class NavActivity : FragmentActivity(), IContainerConfig {

    companion object {
        /**
         * Pads the view by the largest of the system bar, navigation bar and cutout insets on each
         * side, then consumes them so children see none.
         */
        private fun applyNavInsets(
            view: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.navigationBars() or
                        WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            return WindowInsetsCompat.CONSUMED
        }

    }


    /**
     * Looked up by id after setContentView; the layout must declare my_nav_host_fragment as a
     * NavHostFragment, or the cast throws.
     */
    lateinit var navHostFragment: NavHostFragment

    /**
     * These styling values keep their defaults until a fragment calls the setters; they are plain
     * fields and are not saved when the activity is recreated.
     */
    private var toolbarHeightDp: Int = 56
    private var titleFontSizeSp: Int = 16
    private var shouldBoldTitle: Boolean = false
    private var backgroundAttribute: Int = R.attr.otPopupContentBackground

    override fun getToolbarHeightDp(): Int {
        return toolbarHeightDp
    }

    override fun setToolbarHeightDp(value: Int) {
        toolbarHeightDp = value
    }

    override fun getShouldBoldTitle(): Boolean = shouldBoldTitle
    override fun setShouldBoldTitle(value: Boolean) {
        shouldBoldTitle = value
    }

    override fun getTitleFontSizeSp(): Int = titleFontSizeSp
    override fun setTitleFontSizeSp(value: Int) {
        titleFontSizeSp = value
    }

    override fun getBackgroundAttribute(): Int {
        return backgroundAttribute
    }
    override fun setBackgroundAttribute(value: Int) {
        backgroundAttribute = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // theme is set before super.onCreate
        setTheme(ReadingModeUtils.getInstance().getThemeResId())
        // Registering before super.onCreate means the tracker already holds this activity when
        // fragments restored by super.onCreate attach.
        FragmentContainerTracker.register(this)

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Inflated with no parent, so the insets listener can be attached before the view is set
        // as content.
        val containerView = LayoutInflater.from(this).inflate(R.layout.nav_host_container, null)
        ViewCompat.setOnApplyWindowInsetsListener(containerView) { view, windowInsets ->
            applyNavInsets(view, windowInsets)
        }
        setContentView(containerView)
        // Removes the window background, so the inflated layout has to draw its own.
        window.setBackgroundDrawable(null)

        val navResId: Int
        val extras = intent.extras
        // Falls back to the empty graph when there are no extras or the key is absent.
        navResId = if (extras != null) {
            extras.getInt(
                "KEY_NAVIGATION_RESOURCE",
                R.navigation.empty_navigation
            )
        } else {
            R.navigation.empty_navigation
        }

        // optional override of the graph's start destination
        val extrasDest = intent.extras
        // -1 means the graph's own start destination is kept.
        val overrideDestinationId: Int = if (extrasDest != null) {
            extrasDest.getInt("KEY_START_DESTINATION", -1)
        } else {
            -1
        }

        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment

        val navController = navHostFragment.navController
        // The graph is inflated by hand, not set by resource id, so its start destination can be
        // changed before setGraph.
        val navGraph = navController.navInflater.inflate(navResId)

        if (overrideDestinationId != -1) {
            navGraph.setStartDestination(overrideDestinationId)
        }
        // The whole extras bundle, including both keys read above, becomes the start destination's
        // arguments.
        navController.setGraph(navGraph, intent.extras)
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate.
        FragmentContainerTracker.unregister(this)
        super.onDestroy()
    }
}

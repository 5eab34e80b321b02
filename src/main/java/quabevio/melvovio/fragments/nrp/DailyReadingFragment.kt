/*
 * Embeds the same Daily Reading navigation in a fragment shown inside a popup container.
 * createArguments writes the start key as a JSON string, and onCreate decodes it with the featured
 * screen as fallback. onCreateView builds the Compose content, creates the back stack from that
 * key, and publishes a Nav3Controller so system back in onBackPressed reaches the same stack. When
 * the stack cannot pop, onBackPressed removes the fragment from its container, and so does
 * onFinish. onCreate has to run before the content composes, because startNavKey is read when the
 * back stack is first remembered.
 */
package quabevio.melvovio.fragments.nrp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.util.otFragmentViewWrapper
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class DailyReadingFragment : OTFragment() {

    companion object {
        /**
         * This argument key is shared by createArguments, which writes it, and onCreate, which
         * reads it.
         */
        const val START_NAV_KEY = "START_NAV_KEY"

        /**
         * Creates arguments for launching the Daily Reading fragment.
         *
         * @param startNavKey The starting navigation key for the fragment. Defaults to [DailyReadingNavKey.DailyReadingFeaturedScreen].
         * @return Bundle containing the fragment arguments.
         */
        fun createArguments(startNavKey: DailyReadingNavKey = DailyReadingNavKey.DailyReadingFeaturedScreen): Bundle {
            return Bundle().apply {
                // The key is stored as a plain JSON string in the Bundle, and onCreate decodes it
                // with the same Json serializer.
                putString(START_NAV_KEY, Json.encodeToString(startNavKey))
            }
        }
    }

    /**
     * This stays null until onCreateView's content composes. While it is null, onBackPressed
     * treats back as unhandled and pops the fragment.
     */
    internal var nav3Controller: Nav3Controller? = null

    // Keep track of the starting navigation key
    internal var startNavKey: DailyReadingNavKey = DailyReadingNavKey.DailyReadingFeaturedScreen

    /**
     * This only acts when the host activity is an OTFragmentPopup. Otherwise the safe cast yields
     * null and nothing happens.
     */
    private fun handleToolbar() {
        (activity as? OTFragmentPopup)?.run {
            hideToolbar()
            hideToolbarShadow()
        }
    }

    override fun getOverrideToolBar(): RelativeLayout? = null

    override fun onBackPressed() {
        // The result is true only when the internal stack popped an entry. A null controller or a
        // false result both fall through to closing the fragment.
        val consumed = nav3Controller?.onBack?.invoke() ?: false
        if (!consumed) {
            // Try to close fragment popup from container
            container.pop(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore the start navigation key from arguments
        startNavKey = arguments?.getString(START_NAV_KEY)?.let { jsonString ->
            runCatching {
                // This uses the same fallback as the activity: a missing argument or a failed
                // decode yields the featured screen.
                Json.decodeFromString<DailyReadingNavKey>(jsonString)
            }.getOrNull()
        } ?: DailyReadingNavKey.DailyReadingFeaturedScreen
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.nux_fragment_daily_reading,
            container,
            false
        )

        val composeView = view.findViewById<ComposeView>(R.id.compose_world)

        composeView.setContent {
            QuabeVioTheme {
                // Create back stack with the start navigation key
                val navBackStack = remember { mutableStateListOf<NavKey>(startNavKey) }

                // The controller and the in-screen navigation share this lambda, so both apply the
                // same rule. For example, [Featured, X] pops X and returns true, while [Featured]
                // pops nothing and returns false.
                val onBack: () -> Boolean = {
                    // Returns true if handled internally
                    if (navBackStack.size > 1) {
                        navBackStack.removeLastOrNull()
                        true
                    } else {
                        false
                    }
                }

                // This assignment runs each time this block recomposes. Every new controller wraps
                // the same remembered list.
                nav3Controller = Nav3Controller(
                    backStack = navBackStack,
                    onNavigate = { key ->
                        navBackStack.add(key)
                    },
                    onBack = onBack
                )

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(QuabeVioTheme.colors.otLibraryBackground),
                    contentAlignment = Alignment.TopStart
                ) {
                    // In-screen back discards onBack's result, so back pressed at the start key
                    // does nothing here. onBackPressed, by contrast, pops the fragment in that
                    // case. onFinish closes the fragment by popping it from its container.
                    DailyReadingNavigation(
                        backStack = navBackStack,
                        onNavigate = { key -> navBackStack.add(key) },
                        onBack = {
                            onBack()
                        },
                        onFinish = {
                            // Close the fragment popup
                            this@DailyReadingFragment.container.pop(this@DailyReadingFragment)
                        }
                    )
                }
            }
        }

        handleToolbar()
        // The inflated layout is returned inside the otFragmentViewWrapper view rather than
        // directly.
        return otFragmentViewWrapper(context, this).apply {
            addView(view)
        }

    }

    override fun reset() {

    }

}

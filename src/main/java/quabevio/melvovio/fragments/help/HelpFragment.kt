/*
 * Hosts the help navigation in a Compose view and keeps its back stack in composition state,
 * starting with the help menu. Navigating pushes a key. Back removes the top key, or pops this
 * fragment from its container when only the menu remains. The system back press pops the whole
 * fragment whatever the stack depth.
 */
package quabevio.melvovio.fragments.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.help.views.navigation.HelpNavigation
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The help screens (from the help menu) as a legacy fragment, as the drawer opens them. Back on
 * the first screen pops the fragment.
 */
class HelpFragment : OTFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = ComposeView(inflater.context).apply {
            setContent {
                QuabeVioTheme {
                    // remember keeps the stack across recompositions but not across the fragment's
                    // view being recreated, so a new view starts again at the help menu.
                    val backStack = remember { mutableStateListOf<NavKey>(HelpScreenNavKey.HelpMenuScreen) }
                    HelpNavigation(
                        backStack = backStack,
                        onNavigate = { navKey: NavKey -> backStack.add(navKey) },
                        onBack = {
                            if (backStack.size <= 1) {
                                getContainer()?.pop(this@HelpFragment)
                            } else {
                                backStack.removeLastOrNull()
                            }
                        }
                    )
                }
            }
        }
        return mRootView
    }

    override fun onBackPressed() {
        getContainer()?.pop(this)
    }
}

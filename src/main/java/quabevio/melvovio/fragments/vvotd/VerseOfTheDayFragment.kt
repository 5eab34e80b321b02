/*
 * Hosts the verse-of-the-day Compose navigation inside a fragment and routes back presses through
 * its own back stack. The composition creates that stack once and publishes it in backStack, which
 * onBackPressed reads. Navigation pushes keys onto the stack, and the navigation's back action
 * calls onBackPressed. That removes one key at a time and, at the bottom of the stack, pops the
 * fragment from its container.
 */
package quabevio.melvovio.fragments.vvotd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.vvotd.navigation.VOTDNavigation
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.util.otFragmentViewWrapper

/**
 * The verse-of-the-day screens inside a fragment container (drawer, popup or fragment activity):
 * the same navigation VOTDActivity shows, starting on the main screen. Back at the first screen
 * closes the fragment.
 */
class VerseOfTheDayFragment : OTFragment() {
    /**
     * Null until the content is first composed, so a back press before that goes straight to
     * container.pop; each recomposition sets it again to the same remembered list.
     */
    private var backStack: MutableList<NavKey>? = null

    override fun onBackPressed() {
        val stack = backStack
        // With [main, settings], size 2 removes settings; with [main] alone it pops the fragment
        // instead, so the first screen is never removed from the stack.
        if (stack != null && stack.size > 1) {
            stack.removeAt(stack.lastIndex)
        } else {
            container.pop(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(inflater.context)
        composeView.setContent {
            QuabeVioTheme {
                // remember keeps one list across recompositions, and a state list makes each add
                // or remove recompose VOTDNavigation on the new top screen.
                val navBackStack = remember { mutableStateListOf<NavKey>(VOTDScreenNavKey.VOTDMainScreen()) }
                backStack = navBackStack
                Box(modifier = Modifier.fillMaxSize().background(QuabeVioTheme.colors.otLibraryBackground)) {
                    VOTDNavigation(
                        backStack = navBackStack,
                        onNavigate = { navBackStack.add(it) },
                        onBack = { onBackPressed() },
                    )
                }
            }
        }
        return otFragmentViewWrapper(context, this).apply {
            addView(composeView)
        }
    }
}

package quabevio.melvovio.fragments.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.sync.navigation.SyncNavigation
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The sync log as a fragment, for the drawer and the fragment hosts (SyncLogActivity shows the
 * same screens on its own): it starts at the sync log menu, and back on that first screen pops
 * the fragment.
 */
class SyncInfoFragment : SyncFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = ComposeView(inflater.context).apply {
            setContent {
                QuabeVioTheme {
                    Box(modifier = Modifier.background(QuabeVioTheme.colors.otLibraryBackground)) {
                        val backStack = remember { mutableStateListOf<NavKey>(SyncScreenNavKey.SyncLogMenuScreen) }
                        SyncNavigation(
                            backStack = backStack,
                            onNavigate = { backStack.add(it) },
                            onBack = {
                                if (backStack.size <= 1) {
                                    onBackPressed()
                                } else {
                                    backStack.removeLastOrNull()
                                }
                            })
                    }
                }
            }
        }
        return mRootView
    }
}

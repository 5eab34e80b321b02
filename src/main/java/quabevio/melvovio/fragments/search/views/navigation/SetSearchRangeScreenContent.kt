/*
 * Shows the search range screen with a SetSearchRangeViewModel that also observes the hosting
 * lifecycle while this content is composed. Its range state flow is collected into Compose state
 * and passed on with the navigation callbacks.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.search.viewModels.SetSearchRangeViewModel
import quabevio.melvovio.fragments.search.views.SetSearchRangeScreen

internal class SetSearchRangeScreenContent(
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke(key: SearchBookContentScreenNavKey.SetSearchRangeScreen) {
        val lifecycleOwner = LocalLifecycleOwner.current
        val viewModel: SetSearchRangeViewModel = viewModel()

        // Keyed on the lifecycle owner, so a new owner gets the observer after the old one drops
        // it, and leaving composition removes it.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)

            object : DisposableEffectResult {
                override fun dispose() {
                    lifecycleOwner.lifecycle.removeObserver(viewModel)
                }
            }
        }

        // Collects only while the lifecycle is at least STARTED.
        val rangeState by viewModel.rangeStateModel.collectAsStateWithLifecycle()
        SetSearchRangeScreen(
            rangeState,
            onNavigate,
            onBack
        )
    }
}

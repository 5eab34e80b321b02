/*
 * Disposing this effect sets the shared recomposeResourceList state to true, and any composables
 * reading that state see the change.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ListRecyclerViewDisposeEffect(
    private val recomposeResourceList: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        recomposeResourceList.value = true
    }
}

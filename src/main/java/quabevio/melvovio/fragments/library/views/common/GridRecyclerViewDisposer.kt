/*
 * A DisposableEffect result whose dispose sets recomposeResourceList to true, so code reading that
 * state sees the effect leave composition.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class GridRecyclerViewDisposer(private val recomposeResourceList: MutableState<Boolean>) :
    DisposableEffectResult {
    override fun dispose() {
        recomposeResourceList.value = true
    }
}

/*
 * Calls a load callback each time a Compose integer state changes value, and suspends until the
 * calling coroutine is cancelled.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

import kotlinx.coroutines.flow.distinctUntilChanged

internal object RibbonsIndexLoader {

    fun readIndex(indexesToLoad: State<Int>): Int {
        return indexesToLoad.value
    }

    suspend fun load(
        indexesToLoad: State<Int>,
        loadMoreRibbons: (Int) -> Unit
    ) {
        // snapshotFlow emits the current value on start, so one load call happens immediately, and
        // distinctUntilChanged skips repeated values.
        snapshotFlow { readIndex(indexesToLoad) }
            .distinctUntilChanged()
            .collect(RibbonsLoadCollector(loadMoreRibbons, indexesToLoad))
    }
}

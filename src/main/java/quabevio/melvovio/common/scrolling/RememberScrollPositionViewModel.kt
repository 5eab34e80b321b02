/*
 * Keeps a remembered list position in a state flow, starting at index 0, and hands out a callback
 * that writes reported indexes back into that flow.
 */
package quabevio.melvovio.common.scrolling

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class RememberScrollPositionViewModel : ViewModel() {
    private val _scrollStateModel = MutableStateFlow(ScrollPositionStateModel(0, { updateStateModel(it) }))
    val scrollStateModel = _scrollStateModel.asStateFlow()

    private fun updateStateModel(lastItemIndex: Int?) {
        // A null index keeps the previous position.
        _scrollStateModel.update {
            it.copy(
                lastItemIndex = lastItemIndex ?: it.lastItemIndex
            )
        }
    }
}

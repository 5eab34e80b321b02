/*
 * Keeps an observable, ordered list of bibles for a reorder screen and hands it to the UI in one
 * state model with three callbacks. The list is filled from the repo in the background when the
 * view model is created. Moves change only the in-memory order, while finalizing or toggling a
 * bible writes the whole list back with each entry's position.
 */
package quabevio.melvovio.fragments.compareBibles.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.compareBibles.data.CompareBibleData
import quabevio.melvovio.fragments.compareBibles.repo.CompareBiblesRepo
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesReorderStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompareBiblesReorderViewModel : ViewModel() {

    private val compareRepo = CompareBiblesRepo()

    private val biblesToShow = mutableStateListOf<CompareBibleData>()

    /**
     * The state model holds the live list itself, so later changes to it show up without a new
     * value being emitted.
     */
    private val _stateModel = MutableStateFlow(
        CompareBiblesReorderStateModel(
            biblesToShow,
            ::onMoveBible,
            ::onFinalizeOrder,
            ::onShowBibleToggled
        )
    )
    val stateModel: StateFlow<CompareBiblesReorderStateModel> = _stateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val loadedBibles = compareRepo.loadOrInitializeBiblesList()
            // The list is Compose snapshot state, so it is changed on the main thread.
            withContext(Dispatchers.Main) {
                biblesToShow.clear()
                biblesToShow.addAll(loadedBibles)
            }
        }
    }

    private fun onFinalizeOrder() {
        persistBiblesList()
    }

    private fun onMoveBible(fromIndex: Int, toIndex: Int) {
        if (biblesToShow.isEmpty()) return
        // Only the target is clamped: with 5 items a toIndex of 7 becomes 4, while fromIndex is
        // used as given.
        val safeToIndex = toIndex.coerceIn(0, biblesToShow.lastIndex)
        val moved = biblesToShow.removeAt(fromIndex)
        biblesToShow.add(safeToIndex, moved)
    }

    private fun onShowBibleToggled(compareBibleData: CompareBibleData, isChecked: Boolean) {
        // This changes the shared item in place before the full list is saved.
        compareBibleData.enabledValue.value = isChecked
        persistBiblesList()
    }

    private fun persistBiblesList() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each saved copy takes its list position as its order, so the first entry gets 0.
            val bibles = biblesToShow.mapIndexed { index, compareBibleData ->
                CompareBibleData(
                    compareBibleData.productId,
                    compareBibleData.enabledValue.value,
                    index
                )
            }
            compareRepo.persistBibles(bibles)
        }
    }
}

/*
 * Keeps the ordered list of all highlighters for a selection screen. It loads the list from the
 * repo on the IO dispatcher at creation and on every onResume, once the owner registers it as an
 * observer. Drag reordering changes only the in-memory list until finishedEditing writes each
 * position back as the sort order. Deleting a highlighter removes it in the repo and then reloads
 * the list.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterSelectionStateModel
import quabevio.melvovio.fragments.annotations.repo.HighlighterRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.HighlightEntity

class HighlighterSelectionViewModel : ViewModel(), DefaultLifecycleObserver {

    private val _highlighterSelectionStateModel: MutableStateFlow<HighlighterSelectionStateModel>
    val highlighterSelectionStateModel: StateFlow<HighlighterSelectionStateModel>

    init {
        _highlighterSelectionStateModel = MutableStateFlow(
            HighlighterSelectionStateModel(
                highlighters = emptyList(),
                setHighlighterSortIndex = ::setHighlighterSortIndex, finishedEditing = ::finishedEditing,
                deleteHighlighter = ::onDeleteHighlighter
            )
        )
        highlighterSelectionStateModel = _highlighterSelectionStateModel.asStateFlow()
        // The state starts with an empty list until this first load finishes.
        reloadDataWorkerThread()
    }

    private fun onDeleteHighlighter(highlighter: HighlightEntity) {
        HighlighterRepo.deleteHighlighter(highlighter = highlighter)
        // The delete runs on the calling thread, and the reload afterwards runs on IO.
        reloadDataWorkerThread()
    }

    private fun finishedEditing() {
        // Reordering is persisted only here; list positions 0..n-1 become the stored order values.
        _highlighterSelectionStateModel.value.highlighters.forEachIndexed { index, highlightEntity ->
            HighlighterRepo.setHighlighterOrder(highlighter = highlightEntity, index = index.toLong())
        }
    }

    private fun reloadDataWorkerThread() {
        // StateFlow.update can be called from this IO thread, so no switch back to the main thread
        // is needed.
        viewModelScope.launch(Dispatchers.IO) {
            val highLighters = HighlighterRepo.getAllHighlighters()

            updateStateModel(highlighters = highLighters)
        }
    }

    private fun setHighlighterSortIndex(from: Int, to: Int) {
        val newList = _highlighterSelectionStateModel.value.highlighters.toMutableList()
        // Out-of-range positions are clamped to the list bounds; with 3 items, from = 5 becomes 2.
        val fromIndex = from.coerceIn(0, newList.size - 1)
        val toIndex = to.coerceIn(0, newList.size - 1)

        val item = newList[fromIndex]
        // The item is inserted into the already shortened list: for [A,B,C] with from 0 and to 2,
        // removing A gives [B,C], and inserting at 2 gives [B,C,A].
        newList.removeAt(fromIndex)
        newList.add(toIndex, item)
        updateStateModel(highlighters = newList)
    }

    private fun updateStateModel(highlighters: List<HighlightEntity>? = null) {
        _highlighterSelectionStateModel.update { current ->
            current.copy(
                highlighters = highlighters ?: current.highlighters,
            )
        }
    }

    /**
     * Reloads so that highlighters created or edited on another screen show up when this one
     * returns.
     */
    override fun onResume(owner: LifecycleOwner) {
        reloadDataWorkerThread()
    }

}

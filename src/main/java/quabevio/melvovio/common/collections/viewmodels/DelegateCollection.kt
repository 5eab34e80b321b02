/*
 * Loads a list through the supplied function on the IO dispatcher and publishes it, with a loading
 * flag, through a read-only state flow. The first load starts during construction. Each load
 * cancels the previous job, sets isLoading while keeping the old items, then stores the new list
 * and calls onCollectionChanged.
 */
package quabevio.melvovio.common.collections.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DelegateCollection<T>(
    val _reloadDelegate: () -> List<T>
) {
    private var _curJob: Job? = null
    /**
     * This is called on the IO thread after each load finishes. Loading starts in init, so assign
     * it right after construction.
     */
    var onCollectionChanged: (() -> Unit) = {}
        set

    private fun reload() {
        if (_curJob?.isActive == true) {
            _curJob?.cancel();
        }

        // Null items keep the previous list visible while isLoading is true.
        updateDelegateCollectionStateModel(items = null, isLoading = true)
        _curJob = MainScope().launch(Dispatchers.IO) {
            val changedData = _reloadDelegate.invoke()
            updateDelegateCollectionStateModel(
                items = changedData,
                isLoading = false)
            this@DelegateCollection.onCollectionChanged.invoke()
        }
    }

    data class DelegateCollectionStateModel<T>(
        val items: List<T>,
        val isLoading: Boolean,
        val onCollectionChanged: () -> Unit
    )

    /**
     * The model's onCollectionChanged keeps the value held at construction, which is the empty
     * default, because later assignments are not copied into it.
     */
    private val _DelegateCollectionStateFlow =
        MutableStateFlow(DelegateCollectionStateModel<T>(
            items = listOf(),
            isLoading = false,
            onCollectionChanged = onCollectionChanged))

    val delegateCollectionStateFlow: StateFlow<DelegateCollectionStateModel<T>> =
        _DelegateCollectionStateFlow.asStateFlow()

    // runs after the state flow is initialized, since reload() updates it
    init {
        reload()
    }

    private fun updateDelegateCollectionStateModel(
        items: List<T>? = null,
        isLoading: Boolean? = null
    ) {
        _DelegateCollectionStateFlow.update { currentState ->
            currentState.copy(
                items = items ?: currentState.items,
                isLoading = isLoading ?: currentState.isLoading
            )
        }
    }
}

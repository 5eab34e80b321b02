/*
 * Holds the audio-bookmark screen state for one product: its title, a stored sort order, the
 * bookmark list and callbacks to re-sort or delete. Construction builds the state flow and then
 * loads bookmarks on the IO dispatcher. Each sort change or delete reloads the list, reading the
 * current sort from the data store first.
 */
package quabevio.melvovio.audioV2.viewModel

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.audioV2.stateModels.BookmarksAudioStateModel
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore

import core.otBook.library.otLibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import unnamed.AnnotationManager
import unnamed.ManagedTableRecord

class BookmarksAudioViewModel(
    val productId: Long
): ViewModel() {

    /**
     * Only loadBookmarks replaces the list after construction; the UI reads it through the
     * read-only stateModel.
     */
    private val _stateModel: MutableStateFlow<BookmarksAudioStateModel>
    val stateModel: StateFlow<BookmarksAudioStateModel>

    init {

        val product = otLibrary.getInstance().getDocument(productId)
        val productTitle = product?.GetTitle()?:""

        val dataStore = getQuabeVioDataStore(QuabeVioApplication.getInstance())

        // Falls back to sort order 4 when none has been stored yet
        val sortFlow = dataStore.data.map { preferences ->
            preferences[QuabeVioDataStore.AUDIO_ANNOTATION_SORT] ?: 4
        }

        _stateModel = MutableStateFlow(
            BookmarksAudioStateModel(
            title = productTitle,
            sortOrder = sortFlow,
            audioAnnotations = listOf(),
            onChangeSort = { newSortOrder: Int ->
                viewModelScope.launch(Dispatchers.IO) {
                    val sortDataStore = getQuabeVioDataStore(QuabeVioApplication.getInstance())
                    sortDataStore.edit { preferences ->
                        preferences[QuabeVioDataStore.AUDIO_ANNOTATION_SORT] = newSortOrder
                    }

                    // Runs after edit returns, so the reload's read of the sort flow sees the new
                    // order.
                    loadBookmarks()
                }
            },
            onDelete = { it: ManagedTableRecord ->
                AnnotationManager.getInstance().GetManagedDataContext().deleteObject(it)
                viewModelScope.launch(Dispatchers.IO) { loadBookmarks() }
            }
        ))
        stateModel = _stateModel.asStateFlow()

        viewModelScope.launch(Dispatchers.IO) {
            loadBookmarks()
        }
    }

    private suspend fun loadBookmarks() {

        // Takes a single value from the data-store flow, so a new order reaches the list only
        // through a reload.
        val sort = _stateModel.value.sortOrder.first()
        val bookmarks = AnnotationManager.getInstance().getSortedAnnotations(
            sort, productId
        )

        _stateModel.update { current ->
            current.copy(audioAnnotations = bookmarks!!.map { it as ManagedTableRecord })
        }
    }
}

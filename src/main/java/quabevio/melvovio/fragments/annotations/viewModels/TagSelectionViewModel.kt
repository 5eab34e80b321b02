/*
 * Backs a searchable tag list. Search text changes update the shown text at once, while a
 * collector on the IO dispatcher reloads the filtered tags from TagRepo. Deleting a tag and
 * resuming the screen also reload on IO using the current search text. onResume runs only if this
 * object is added as an observer to a lifecycle.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.annotations.models.stateModels.TagSelectionStateModel
import quabevio.melvovio.fragments.annotations.repo.TagRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.UserTagsTable

public class TagSelectionViewModel : ViewModel(), DefaultLifecycleObserver {
  private var searchText = MutableStateFlow("")

  /**
   * The first list is loaded with an empty filter on whatever thread constructs the view model.
   */
  private val _tagSelectionStateModel =
      MutableStateFlow(
          TagSelectionStateModel(
              tags = TagRepo.filterAndSortTags(""),
              searchText = "",
              updateSearchText = ::onSearchTextChanged,
              deleteTag = ::deleteTagAndReload))
  public val tagSelectionStateModel: StateFlow<TagSelectionStateModel> =
      _tagSelectionStateModel.asStateFlow()

  init {
    // The collector also receives the current "" value, so the list is reloaded once more right
    // after construction.
    collectOnSearchTextChanged()
  }

  private fun onSearchTextChanged(newSearchText: String) {
    searchText.value = newSearchText
    updateStateModel(searchText = newSearchText)
  }

  private fun deleteTagAndReload(tag: UserTagsTable) {
    TagRepo.deleteTag(tag)
    reloadDataWorkerThreadWrapper(searchText.value)
  }

  private fun collectOnSearchTextChanged() {
    // Because searchText is a StateFlow, rapid typing can skip intermediate values, so only some
    // keystrokes trigger a reload.
    viewModelScope.launch(Dispatchers.IO) { searchText.collectLatest { reloadData(it) } }
  }

  private fun reloadData(searchText: String) {
    updateStateModel(tags = TagRepo.filterAndSortTags(searchText))
  }

  // Allows us to reload data in a coroutine context automatically
  private fun reloadDataWorkerThreadWrapper(searchText: String) {
    viewModelScope.launch(Dispatchers.IO) { reloadData(searchText) }
  }

  private fun updateStateModel(tags: List<UserTagsTable>? = null, searchText: String? = null) {
    // update applies the copy atomically, so writes from the IO dispatcher and the UI thread do
    // not overwrite each other's fields.
    _tagSelectionStateModel.update {
      val model = it
      model.copy(tags = tags ?: model.tags, searchText = searchText ?: model.searchText)
    }
  }

  override fun onResume(owner: LifecycleOwner) {
    reloadDataWorkerThreadWrapper(searchText.value)
  }
}

package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import unnamed.BookNode
import unnamed.LocatedTitledItem

/**
 * One page of the verse chooser: the children of [rootNode]. A search term narrows them; in a
 * dictionary the term is looked up among the dictionary's words instead.
 */
class VerseChooserPageViewModel(
    override val rootNode: LocatedTitledItem?,
    override val verseChooserLevel: VerseChooserLevel,
    override val productId: Long,
    private val verseChooserRepo: IVerseChooserRepo
) : ViewModel(), IVerseChooserPageViewModel {

    private val _chooserViewState = MutableStateFlow<List<LocatedTitledItem>>(emptyList())
    override val chooserViewState: StateFlow<List<LocatedTitledItem>> = _chooserViewState.asStateFlow()

    private var children: List<LocatedTitledItem> = emptyList()

    private val loadJob: Job
    private var searchJob: Job? = null

    init {
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            children = rootNode?.let { verseChooserRepo.getChildrenFromNavigationNode(it, productId) } ?: emptyList()
            _chooserViewState.value = children
        }
    }

    override fun setSearchTerm(newTerm: String) {
        synchronized(this) {
            searchJob?.cancel()
            searchJob = viewModelScope.launch(Dispatchers.IO) {
                loadJob.join()
                val node = rootNode
                val found = when {
                    newTerm.isEmpty() -> children
                    node is BookNode && verseChooserRepo.isDictionary(productId) ->
                        verseChooserRepo.getSearchFromDictionaryNode(node, newTerm) ?: emptyList()
                    else -> children.filter { it.GetTitle()?.contains(newTerm, ignoreCase = true) == true }
                }
                // Checked under the lock the next term cancels this search under, so an older
                // lookup that finishes late never replaces the newer term's list.
                synchronized(this@VerseChooserPageViewModel) {
                    if (isActive) _chooserViewState.value = found
                }
            }
        }
    }
}

/*
 * Backs a tag-editing screen for one or more annotations through one StateFlow of
 * AnnotationEditTagsStateModel, whose callbacks lead back into this view model. Search text goes
 * into a MutableStateFlow that an IO coroutine collects; each value refilters tags through TagRepo
 * and copies the result into the state. In SINGLE_ANNOTATION mode each check is written to the
 * repository at once. In the other modes checks wait in checkedTags until applyCheckedTags writes
 * them to the annotations.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditTagsStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.TagRepo

import unnamed.AnnotationRecord

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

class AnnotationEditTagsViewModel constructor(
    val annotationIds : List<Long>,
    private val editTagsEnum: AnnotationEditTagsEnum
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Loaded once at construction and may hold nulls. SINGLE_ANNOTATION mode uses first(), so it
     * needs at least one id or first() throws.
     */
    private val annotations : List<AnnotationRecord?> = annotationIds.map { AnnotationsRepo.getOtAnnotationForOtAnnotationId(it) }
    private var searchText : MutableStateFlow<String> = MutableStateFlow("")
    /**
     * Keyed by tag object id, so checking the same tag twice keeps one entry.
     */
    private val checkedTags : MutableMap<Long, AnnotationTagSelection> = mutableMapOf()

    /**
     * Seeds the state with an empty search, so the first list is unfiltered, and wires the UI
     * callbacks to the private methods below.
     */
    private val  _annotationEditTagsStateModel  : MutableStateFlow<AnnotationEditTagsStateModel> = run {
        MutableStateFlow(
            AnnotationEditTagsStateModel(
                editTagsEnum,
                if(editTagsEnum == AnnotationEditTagsEnum.SINGLE_ANNOTATION) TagRepo.filterAndSortAnnotationTagSelections(annotations.first(), "") else TagRepo.filterAndSortAnnotationsTagSelections(annotations,""),
                "",
                ::onTagChecked,
                this::onSearchTextEdited,
                ::deleteTag,
                ::getCheckedTagCount,
                ::getAnnotationCount,
                ::applyCheckedTags
            )
        )
    }

    val annotationEditTagsStateModel : StateFlow<AnnotationEditTagsStateModel> = _annotationEditTagsStateModel.asStateFlow()

    init {
        // StateFlow hands its current value to a new collector, so starting collection here runs
        // one reload with "" at once.
        collectOnSearchTextChanged()
    }
    private fun collectOnSearchTextChanged() {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels a reload still running when newer text arrives, so an earlier
            // search is dropped at its next suspension point.
            searchText.collectLatest { newSearchText ->
                reloadData(newSearchText)
            }
        }
    }

    private  suspend fun reloadData(searchString : String) {
        if(editTagsEnum == AnnotationEditTagsEnum.SINGLE_ANNOTATION) {
            updateStateModel(TagRepo.filterAndSortAnnotationTagSelections(annotations.first() , searchString))
        } else {
            val result = TagRepo.filterAndSortAnnotationsTagSelections(annotations,searchString)
            // Tags already checked in multi-annotation mode stay checked after a reload
            withContext(Dispatchers.Main) {
                result.forEach { resultTag ->
                    checkedTags[resultTag.tag.GetObjectId()]?.let {
                        // The map is read and the flag written on Main, while the rest of the reload runs on IO.
                        resultTag.isChecked.value = true
                    }
                }
            }
            updateStateModel(result)
        }
    }

    private fun reloadDataWorkerThreadWrapper(searchString: String) {
        viewModelScope.launch(Dispatchers.IO) {
            reloadData(searchString)
        }
    }

    /**
     * A null argument keeps the current field, so callers can change tags or searchText alone.
     * update repeats the copy if the state changed in between.
     */
    private fun updateStateModel(tags: List<AnnotationTagSelection>? = null, searchText: String? = null) {
        _annotationEditTagsStateModel.update { currVal -> currVal.copy(
            tags = tags ?: currVal.tags,
            searchText = searchText ?: currVal.searchText
        ) }
    }

    private fun onSearchTextEdited(newSearchText: String) {
        updateStateModel(searchText = newSearchText)
        // Setting the same text again emits nothing, because StateFlow skips equal values, so no
        // extra reload runs.
        this.searchText.value = newSearchText
    }

    private fun onTagChecked(tag: AnnotationTagSelection, checked: Boolean) {
        // With no annotations neither branch runs, and the tap changes nothing.
        if(checked && annotations.isNotEmpty()) {
            tag.isChecked.value = true
            if(this@AnnotationEditTagsViewModel.editTagsEnum == AnnotationEditTagsEnum.SINGLE_ANNOTATION) {
                // Single mode writes to the repository now. Other modes only record the choice for
                // applyCheckedTags.
                TagRepo.addTagToAnnotation(annotations.first(), tag.tag)
            } else {
                checkedTags[tag.tag.GetObjectId()] = tag
            }
        } else if(!checked && annotations.isNotEmpty()) {
            tag.isChecked.value = false
            if(this@AnnotationEditTagsViewModel.editTagsEnum == AnnotationEditTagsEnum.SINGLE_ANNOTATION) {
                TagRepo.removeTagFromAnnotation(annotations.first(), tag.tag)
            } else {
                checkedTags.remove(tag.tag.GetObjectId())
            }
        }
    }

    private fun deleteTag(tag: AnnotationTagSelection) {
        TagRepo.deleteTag(tag.tag)
        // Reloads on IO with the current filter, so the deleted tag leaves the list.
        reloadDataWorkerThreadWrapper(searchText.value)
    }

    /**
     * Example: three annotations, one of them null, and two checked tags in MULTIPLE_ADD_TAGS give
     * four addTagToAnnotation calls.
     */
    private fun applyCheckedTags() {
        annotations.forEach { record ->
            record?.let { annotation ->
                checkedTags.forEach { tagSelection ->
                    when(editTagsEnum) {
                        AnnotationEditTagsEnum.MULTIPLE_ADD_TAGS -> TagRepo.addTagToAnnotation(annotation, tagSelection.value.tag)
                        AnnotationEditTagsEnum.MULTIPLE_REMOVE_TAGS -> TagRepo.removeTagFromAnnotation(annotation, tagSelection.value.tag)
                        else -> {}
                    }
                }
            }
        }
        // Cleared in every mode, so the next apply starts from no checked tags.
        checkedTags.clear()
    }

    /**
     * Refreshes the tags when the owner resumes, but only if this was added as its lifecycle
     * observer.
     */
    override fun onResume(owner: LifecycleOwner) {
        reloadDataWorkerThreadWrapper(searchText.value)
    }

    private fun getAnnotationCount() : Int {
        return annotations.size
    }

    /**
     * Stays 0 in SINGLE_ANNOTATION mode, since only the other modes add to checkedTags.
     */
    private fun getCheckedTagCount() : Int {
        return  checkedTags.size
    }
}

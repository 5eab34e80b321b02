/*
 * Drives a screen that either creates a new tag (when tagId is -1) or renames or deletes an
 * existing one. The UI reads a StateFlow of a state model whose callbacks point back into this
 * view model's private methods. Name edits update both the shown state and a pending name, and
 * saving hands that pending name to TagRepo.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.repo.TagRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.UserTagsTable

public class TagCreationOrEditViewModel(public val tagId: Long) : ViewModel() {

  private val isCreation: Boolean
  private val tag: UserTagsTable?
  private var newTagName: String

  init {
    // If TagRepo returns null for a real id, tag is null while isCreation stays false, so saveTag
    // will then create a new tag.
    if (tagId != -1L) {
      isCreation = false
      tag = TagRepo.getTag(tagId)
      newTagName = tag?.getStringAtColumnNamed("name")?.value ?: ""
    } else {
      isCreation = true
      tag = null
      newTagName = ""
    }
  }

  /**
   * Declared after init so that tag and isCreation are already set when the initial model is
   * built.
   */
  private val _tagCreationOrEditStateModel =
      MutableStateFlow(
          TagCreationOrEditStateModel(
              tag = tag,
              isCreation = isCreation,
              tagName = tag?.getStringAtColumnNamed("name")?.value ?: "",
              showDeleteConfirmDialog = false,
              updateTagName = ::onNameChanged,
              onCancelChanges = ::noOp,
              onConfirmChanges = ::saveTag,
              updateShowDeleteConfirmDialog = ::setDeleteConfirmDialogVisible,
              onDeleteTag = ::deleteTag))
  public val tagCreationOrEditStateModel: StateFlow<TagCreationOrEditStateModel> =
      _tagCreationOrEditStateModel.asStateFlow()

  private fun onNameChanged(newName: String) {
    // Blank input is shown but not kept for saving: typing "Work" and then clearing the field
    // leaves the field showing "" while newTagName stays "Work".
    if (newName.isNotBlank()) {
      newTagName = newName
    }
    updateStateModel(tagName = newName)
  }

  private fun noOp() {
    // intentionally empty
  }

  private fun saveTag() {
    val nullableTag = tag
    // Only an existing, successfully loaded tag is renamed; every other case creates a new tag.
    if (!isCreation && nullableTag != null) {
      TagRepo.changeTagName(nullableTag, newTagName)
    } else {
      // Need to make a new tag object
      TagRepo.createTag(newTagName)
    }
  }

  private fun setDeleteConfirmDialogVisible(newVal: Boolean) {
    updateStateModel(showDeleteConfirmDialog = newVal)
  }

  private fun deleteTag() {
    TagRepo.deleteTag(tag)
  }

  /**
   * A null argument keeps the current value, so callers pass only the field they change.
   */
  private fun updateStateModel(
      tagName: String? = null,
      showDeleteConfirmDialog: Boolean? = null,
  ) {
    _tagCreationOrEditStateModel.update {
      val model = it
      model.copy(
          tagName = tagName ?: model.tagName,
          showDeleteConfirmDialog = showDeleteConfirmDialog ?: model.showDeleteConfirmDialog)
    }
  }
}

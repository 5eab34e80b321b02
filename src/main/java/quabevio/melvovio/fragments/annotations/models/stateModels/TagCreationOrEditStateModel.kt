package quabevio.melvovio.fragments.annotations.models.stateModels

import unnamed.UserTagsTable

/**
 * The tag being created or edited (null for a new one), its name, whether the delete confirmation shows,
 * and the screen's actions: rename, cancel, save, show the confirmation, delete the tag.
 */
data class TagCreationOrEditStateModel(
    val tag: UserTagsTable?,
    val isCreation: Boolean,
    val tagName: String,
    val showDeleteConfirmDialog: Boolean,
    val updateTagName: (String) -> Unit,
    val onCancelChanges: () -> Unit,
    val onConfirmChanges: () -> Unit,
    val updateShowDeleteConfirmDialog: (Boolean) -> Unit,
    val onDeleteTag: () -> Unit
)

package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection

/**
 * The tags offered for one or several annotations, each with whether it is checked, the search text, and the
 * screen's actions: toggle a tag, edit the search, delete a tag, count checked tags and annotations, apply
 * the checked tags.
 */
data class AnnotationEditTagsStateModel(
    val editTagsEnum: AnnotationEditTagsEnum,
    val tags: List<AnnotationTagSelection>,
    val searchText: String,
    val onTagToggled: (AnnotationTagSelection, Boolean) -> Unit,
    val updateSearchText: (String) -> Unit,
    val deleteTag: (AnnotationTagSelection) -> Unit,
    val getNumOfCheckedTags: () -> Int,
    val getNumOfAnnotations: () -> Int,
    val onConfirmChanges: () -> Unit
)

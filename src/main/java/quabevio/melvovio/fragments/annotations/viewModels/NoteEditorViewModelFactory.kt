/*
 * Builds NoteEditorViewModel from six values, passed unchanged in this order: the annotation,
 * category and tag ids, the creation enum's ordinal, the window it is created from and the
 * containing window.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum

class NoteEditorViewModelFactory(
    private val annotationId: Long,
    private val categoryId: Long,
    private val tagId: Long,
    private val creationEnumOrdinal: Int,
    private val creatingFromWindow: Long,
    private val containingWindowEnum: ContainingWindowEnum
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class the view model can't be assigned to throws before the cast.
        if (!modelClass.isAssignableFrom(NoteEditorViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return NoteEditorViewModel(annotationId, categoryId, tagId, creationEnumOrdinal, creatingFromWindow, containingWindowEnum) as T
    }
}

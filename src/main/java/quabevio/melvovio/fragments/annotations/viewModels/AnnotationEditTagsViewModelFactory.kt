/*
 * Lets ViewModelProvider build AnnotationEditTagsViewModel with the given annotation ids and edit
 * mode, which the default no-argument creation cannot pass.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum

class AnnotationEditTagsViewModelFactory(
    private val annotationIds: List<Long>,
    private val editTagsEnum: AnnotationEditTagsEnum
    ) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected, so this factory serves only this view model.
        if(!modelClass.isAssignableFrom(AnnotationEditTagsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return AnnotationEditTagsViewModel(annotationIds, editTagsEnum) as T
    }
}

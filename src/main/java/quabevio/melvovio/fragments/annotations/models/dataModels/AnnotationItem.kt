/*
 * Builds a display model for one annotation from the AnnotationRecord that the AnnotationManager
 * singleton returns for an id. The factory fills in the short description, the go-to book title,
 * the downloaded flag and the associated document from AnnotationsRepo, and the starting icon from
 * NoteIconsRepo.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.NoteIconsRepo
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.DocumentProduct

/**
 * imageDrawable and editSelected are mutable flows, so the icon and the edit selection can change
 * on an existing item without copying it; editSelected starts false.
 */
data class AnnotationItem(
    val otAnnotation: AnnotationRecord,
    val shortDescription: String,
    val goToBookTitle: String?,
    val isBookDownloaded: Boolean,
    val associatedDoc: DocumentProduct?,
    val imageDrawable: MutableStateFlow<Int>,
    val editSelected: MutableStateFlow<Boolean> = MutableStateFlow(false)
) {
    companion object {
        /**
         * Returns null when the manager has no annotation for the id, and the caller has to handle
         * that case.
         */
        fun createFromAnnotationId(annoId: Long): AnnotationItem? {
            val otAnnotation = AnnotationManager.getInstance().getAnnotation(annoId)

            return if (otAnnotation != null) {
                otAnnotation.let {
                    // The repo gives a pair whose first value is the downloaded flag and whose
                    // second is the associated document, which may be null.
                    val bookDownloaded = AnnotationsRepo.isAnnotationDocumentDownloaded(it)
                    AnnotationItem(
                        it,
                        AnnotationsRepo.getShortDescription(it),
                        AnnotationsRepo.getGoToBookTitle(it),
                        bookDownloaded.first,
                        bookDownloaded.second,
                        MutableStateFlow<Int>(NoteIconsRepo.getIconDrawableFromOtAnnotation(it))
                    )
                }
            } else {
                null
            }
        }
    }
}

/*
 * Builds the icon-picker state for one annotation, which is looked up once by annotationId when
 * the view model is created. The model holds the annotation's current icon name, every note icon,
 * and a callback that passes the chosen icon and that annotation to NoteIconsRepo.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteIconStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.NoteIconsRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AnnotationChangeNoteIconViewModel(val annotationId: Long): ViewModel()
{

    private val annotation = AnnotationsRepo.getOtAnnotationForOtAnnotationId(annotationId)

    private val _annotationChangeNoteIconStateModel = MutableStateFlow(
        AnnotationChangeNoteIconStateModel(
            currentCorePngImageString = NoteIconsRepo.getCurrentIconDrawableName(annotation),
            icons = NoteIconsRepo.getAllNoteIcons(),
            onIconSelected = { newIcon ->
                NoteIconsRepo.changeIcon(
                    annotation,
                    newIcon
                )
            }
        )
    )
    val annotationChangeNoteIconStateModel = _annotationChangeNoteIconStateModel.asStateFlow()

}

package quabevio.melvovio.fragments.annotations.models.stateModels

import core.otBook.location.otVerseLocation
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

/**
 * The annotation an edit screen (highlight, saved passage) shows, the verse it starts at, and the screen's
 * actions: delete, download the documents it needs, open its document and close, rename.
 */
data class AnnotationEditStateModel(
    val annotation: AnnotationItem?,
    val verseLocation: otVerseLocation?,
    val deleteAnnotation: () -> Unit,
    val downloadAssocDocument: () -> Unit,
    val goToAnnotationReference: () -> Unit,
    val updateAnnotationLabel: (String) -> Unit
)

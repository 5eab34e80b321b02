/*
 * Backs an annotation edit screen by loading one annotation item by id when the view model is
 * built. It exposes that item and its start verse location as a read-only state flow, and the
 * state also carries callbacks bound to this view model's private methods. The screen invokes
 * those callbacks to rename, delete, download the item's undownloaded products, or open its
 * document, and each acts through the repos on the same loaded item. Only renaming pushes a new
 * state, and every action returns without effect when the lookup yielded null.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel

import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import core.otBook.location.otVerseLocation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import unnamed.DownloadManager2

class AnnotationEditViewModel(
    annotationId: Long
): ViewModel() {
    /**
     * Resolved once at construction and never reloaded, so every action works on this same
     * instance.
     */
    private val _annotation = AnnotationsRepo.getAnnotationItemForOtAnnotationId(annotationId)
    /**
     * The callbacks are method references, so the state model is how the UI triggers actions. The
     * verse location is null when the annotation, its otAnnotation or its start location is null.
     */
    private val _editHighlightStateModel = MutableStateFlow(
        AnnotationEditStateModel(
            annotation = _annotation,
            verseLocation = _annotation?.otAnnotation?.startLocation?.getVerseLocation2(),
            deleteAnnotation = ::deleteAnnotation,
            downloadAssocDocument = ::downloadUndownloadedProducts,
            goToAnnotationReference = ::openDocumentAndClose,
            updateAnnotationLabel = ::renameAnnotation
        )
    )
    val editHighlightStateModel = _editHighlightStateModel.asStateFlow()

    /**
     * A null argument means "keep the current value", so this helper cannot clear a field to null.
     */
    private fun updateEditHighlightStateModel(
        annotation: AnnotationItem? = null,
        verseLocation: otVerseLocation? = null
    ) {
        _editHighlightStateModel.update { state ->
            state.copy(
                annotation = annotation ?: state.annotation,
                verseLocation = verseLocation ?: state.verseLocation
            )
        }
    }

    private fun renameAnnotation(newLabel: String) {
        val annotationItem = _annotation ?: return
        AnnotationsRepo.updateAnnotationTitle(annotationItem.otAnnotation, newLabel)
        // The same instance is passed back. If the state model's equality treats the copy as equal
        // to the current value, the state flow emits nothing new.
        updateEditHighlightStateModel(annotation = _annotation)
    }

    /**
     * The document opens first, at the annotation's start location. Then the drawer, the
     * annotations view and the main popup are closed. If AnnotationsEventBus.getDefault() returns
     * null, that close event is skipped.
     */
    private fun openDocumentAndClose() {
        val userDoc = _annotation?.associatedDoc ?: return
        // Reaching this line means _annotation was non-null, because associatedDoc was found on
        // it.
        BibleWebViewRepo.openDocumentInMainWebView(userDoc, _annotation.otAnnotation.startLocation)
        UXEventBus.getDefault().post(CloseDrawerEvent())
        AnnotationsEventBus.getDefault()?.post(CloseAnnotations())
        MainViewPopupRepo.closeMainViewPopup()
    }

    private fun downloadUndownloadedProducts() {
        val userDoc = _annotation?.associatedDoc ?: return
        val productIds = AnnotationsRepo.getUndownloadedProductIds(userDoc)
        DownloadManager2.getInstance().downloadProducts(productIds, true)
    }

    /**
     * Only the repo is told, and the state flow still holds the deleted item afterwards.
     */
    private fun deleteAnnotation() {
        val annotationItem = _annotation ?: return
        AnnotationsRepo.deleteAnnotation(annotationItem.otAnnotation)
    }
}

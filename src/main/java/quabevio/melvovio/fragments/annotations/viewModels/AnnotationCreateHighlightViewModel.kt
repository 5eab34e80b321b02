/*
 * Creates a highlight annotation as soon as the reader window's current selection is read, then
 * lets the UI adjust it through the callbacks in one state flow. When the selection came from a
 * verse hyperlink in a document with verse data, the highlight spans a verse range. Otherwise it
 * spans the raw text selection. The callbacks mutate the shared endVerseLocation in place, rename
 * the highlight, recolour it (which for verse highlights replaces the stored annotation), delete
 * it on cancel, or delete an earlier highlight. Properties are set up in declaration order, so the
 * verse locations and annotation exist before the state model is built from them.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo
import quabevio.melvovio.fragments.annotations.repo.HighlighterRepo
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.logging.CoreLogger
import core.otBook.location.otVerseLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AnnotationRecord
import unnamed.HighlightEntity
import unnamed.TextString
import unnamed.UserTagsTable
import unnamed.DocumentProduct

/**
 * ViewModel used for Annotation Creation Fragments
 * handles highlight annotations
 */
class AnnotationCreateHighlightViewModel(
    launchedFromWindowId: Int,
    private val highlightIdsForSelection: List<Long> // Ids of the highlights in the current selection
): ViewModel(), DefaultLifecycleObserver
{
    // Null when no web view data is registered for the window id; then doc, selectedText and both
    // verse locations are null too, and no annotation is created.
    val webViewData: StateFlow<WebViewDataModel>?
    private val selectedText: TextString?
    private val startVerseLocation: otVerseLocation?
    private var endVerseLocation: otVerseLocation?
    private var annotation: AnnotationRecord?
    private val doc: DocumentProduct?
    private val isVerseHyperlinkHighlight: Boolean
    // Once the user types a name this turns true, and later verse range changes only refresh
    // verseLabel, leaving the typed highlightName alone.
    private var hasEditedLabel = false

    // Runs before the _createStateModel initializer below because Kotlin runs initializers in
    // textual order, so getHighlightName and annotation already see these values there.
    init {
        this.webViewData = BibleWebViewRepo.getWebViewDataForWindowId(launchedFromWindowId)
        this.doc = webViewData?.value?.readerCoreInterface?.GetDocument()
        this.isVerseHyperlinkHighlight = webViewData?.value?.verseSelectionInfo != null
        selectedText = webViewData?.value?.readerCoreInterface?.GetSelectedText()
        // Verse locations exist only for documents with verse data; null here sends
        // getHighlightName and createAnnotationHighlight down the text selection paths.
        startVerseLocation = when {
            doc == null -> { null}
            doc.HasVerseData() -> {webViewData?.value?.readerCoreInterface?.GetSelectedStartPosition()?.getVerseLocation2()}
            else -> { null }
        }
        endVerseLocation =  when {
            doc == null -> { null}
            doc.HasVerseData() -> {webViewData?.value?.readerCoreInterface?.GetSelectedEndPosition()?.getVerseLocation2()}
            else -> { null }
        }
        // The highlight is stored now with a null highlighter, before the user picks a colour;
        // onCancelHighlightCreation deletes it if the user backs out.
        annotation = createAnnotationHighlight()

        // Clearing happens after the selected text and positions were read above, and on the main
        // dispatcher.
        viewModelScope.launch(Dispatchers.Main){
            BibleWebViewRepo.getWebViewDataForWindowId(launchedFromWindowId)?.value?.readerCoreInterface?.ClearSelection()
        }
    }

    // verseLabel and highlightName both start from the same computed title; the delete-previous
    // option shows when the selection had any existing highlight ids.
    private val _createStateModel = MutableStateFlow(
        AnnotationCreateHighlightStateModel(
            annotation = annotation,
            isVerseHyperlinkHighlight = isVerseHyperlinkHighlight,
            verseLabel = getHighlightName(),
            highlightName = getHighlightName(),
            highlighters = HighlighterRepo.getAllHighlighters(),
            decreaseVerseRangeEnabled = false,
            showDeletePreviousHighlight = highlightIdsForSelection.isNotEmpty(),
            updateHighlightName = { newTitle: String ->
                hasEditedLabel = true
                updateStateModel(highlightName = newTitle)
            },
            increaseVerseRange = { increaseVerseRange() },
            decreaseVerseRange = { decreaseVerseRange() },
            onHighlighterChosen = { highlighter -> onHighlighterChosen(highlighter)},
            onCancelCreation = {onCancelHighlightCreation()},
            onDeletePreviousHighlight = { onDeletePreviousHighlight()}
        )
    )
    // Read-only view for the UI; all changes go through _createStateModel.
    val createStateModel = _createStateModel.asStateFlow()

    /**
     * Function to create the highlight
     */
    private fun createAnnotationHighlight(): AnnotationRecord? {
        // The verse hyperlink path is tried first. A hyperlink selection in a document without
        // verse data falls through to the text selection path. Any exception is logged and the
        // method returns null.
        try {
            if (doc != null && doc.HasVerseData() && isVerseHyperlinkHighlight && startVerseLocation != null && endVerseLocation != null){
                return AnnotationsRepo.createHighlightForVerseHyperlink(startVerseLocation!!, endVerseLocation!!, getHighlightName(), null, doc)
            }
            val start = webViewData?.value?.readerCoreInterface?.GetSelectedStartPosition()
            val end = webViewData?.value?.readerCoreInterface?.GetSelectedEndPosition()
            when {
                start == null || end == null -> {}
                doc == null -> { }
                else -> {
                    return AnnotationsRepo.createHighlightForTextSelection(start, end, getHighlightName(), null, doc)
                }
            }
        }catch (e: Exception) {
            // A null exception message is logged as an empty string.
            CoreLogger.LogError(e.message ?: "", "create_highlight")
        }

        return null
    }

    // Four outcomes: null doc gives "", a doc without verse data gives a text selection title, a
    // verse hyperlink gives a verse title with isReader false, any other verse selection gives one
    // with isReader true.
    private fun getHighlightName(): String {
        if (doc == null || !doc.HasVerseData()){
            if(doc != null){ return AnnotationsUtil.getAnnotationTitleForTextSelection(doc, selectedText, isReader = true)}
        }
        if (isVerseHyperlinkHighlight && doc != null && startVerseLocation != null && endVerseLocation != null){
            return AnnotationsUtil.getAnnotationTitleForVerseBased(doc, startVerseLocation, endVerseLocation!!, isReader = false)
        }
        return if (doc != null && startVerseLocation != null && endVerseLocation != null){
            AnnotationsUtil.getAnnotationTitleForVerseBased(doc, startVerseLocation, endVerseLocation!!, isReader = true)
        }else{""}
    }

    /**
     * Function to handle verse range changes when the button to increase the verse selection is pressed
     */
    private fun increaseVerseRange(){
        // Moves the end verse in place (no-op when it is null). The stored annotation keeps its
        // old range until onHighlighterChosen rebuilds it from these locations.
        endVerseLocation?.moveToNextVerse()
        val newTitle = getHighlightName()
        if (!hasEditedLabel){ updateStateModel(highlightName = newTitle)}
        updateStateModel(verseLabel = newTitle)
        // Shrinking becomes possible once the range covers more than one verse.
        if (startVerseLocation != null && !startVerseLocation?.IsEqual(endVerseLocation)!!){updateStateModel(decreaseVerseRangeEnabled = true)}
    }

    /**
     * Function to handle verse range changes when the button to decrease the verse selection is pressed
     */
    private fun decreaseVerseRange(){
        // Shrinks only while start and end differ, so the end never passes the start. Example:
        // start 3, end 5 gives end 4 with decrease still enabled; start 3, end 4 gives end 3,
        // which equals start, so decrease is disabled.
        if (startVerseLocation != null && !startVerseLocation.IsEqual(endVerseLocation)){
            endVerseLocation?.moveToPreviousVerse()
            if (startVerseLocation?.IsEqual(endVerseLocation) == true){updateStateModel(decreaseVerseRangeEnabled = false)}
            val newTitle = getHighlightName()
            if (!hasEditedLabel){ updateStateModel(highlightName = newTitle)}
            updateStateModel(verseLabel = newTitle)
        }else{ updateStateModel(decreaseVerseRangeEnabled = false)}
    }

    /**
     * Function used to delete the annotation when the user presses the cancel button
     */
    private fun onCancelHighlightCreation(){ annotation?.let { current -> AnnotationsRepo.deleteAnnotation(current) } }

    /**
     * Function to delete any previous highlight the user had that was selected for clear
     */
    private fun onDeletePreviousHighlight(){
        // Only the first id in the list is looked up and deleted; if the lookup finds nothing,
        // nothing happens.
        highlightIdsForSelection.firstOrNull()?.let { annotationId ->
            AnnotationsRepo.getOtAnnotationForOtAnnotationId(annotationId)?.let { existing ->
                AnnotationsRepo.deleteAnnotation(existing)
            }
        }
    }

    /**
     * Function called when the user chooses a new highlighter color
     * @param highlighter highlighter chosen by the user
     */
    private fun onHighlighterChosen(highlighter: HighlightEntity){
        // A blank name (for example one the user cleared) falls back to the computed title.
        val highlightName: String = if (createStateModel.value.highlightName.isBlank()){
            getHighlightName()
        }else{ createStateModel.value.highlightName }
        when {
            // For verse highlights the annotation is rebuilt so the chosen colour and any range
            // changes apply. If any of these values is null, no branch matches and nothing
            // changes.
            isVerseHyperlinkHighlight && startVerseLocation != null && endVerseLocation != null && doc != null -> {
                val newHighlight = AnnotationsRepo.createHighlightForVerseHyperlink(startVerseLocation, endVerseLocation!!, highlightName, highlighter, doc)
                // Linked documents and the category move to the new highlight before the old one
                // is deleted.
                annotation?.let { old ->
                    for (document in old.loadDocuments().items){ newHighlight.linkDocument(document as UserTagsTable) }
                    old.findCategory()?.let { category -> CategoryRepo.changeAnnotationCategoryParent(category, newHighlight) }
                    AnnotationsRepo.deleteAnnotation(old)
                }
                // Both the field and the state model must point to the new highlight, so a later
                // cancel deletes the new one rather than the already deleted old one.
                annotation = newHighlight
                _createStateModel.update { current -> current.copy(annotation = newHighlight) }
            }
            // Text selection highlights keep the same annotation; only the colour and title are
            // updated.
            !isVerseHyperlinkHighlight -> {
                annotation?.let { current ->
                    HighlighterRepo.setNewHighlighterForAnnotation(current, highlighter)
                    AnnotationsRepo.updateAnnotationTitle(current, highlightName)
                }
            }
        }
    }

    /**
     * Function used to update the AnnotationCreateHighlightStateModel through _createStateModel
     */
    private fun updateStateModel(highlightName: String?= null, highlighters: List<HighlightEntity>? = null, verseLabel: String? = null, decreaseVerseRangeEnabled: Boolean? = null){
        // A null argument keeps the current value, so callers pass only what changed; this helper
        // cannot set a field to null.
        _createStateModel.update { current ->
            current.copy(
                highlightName = highlightName ?: current.highlightName,
                highlighters = highlighters ?: current.highlighters,
                verseLabel = verseLabel ?: current.verseLabel,
                decreaseVerseRangeEnabled = decreaseVerseRangeEnabled ?:current.decreaseVerseRangeEnabled
            )
        }
    }

    // refresh the available highlighters when the lifecycle resumes
    override fun onResume(owner: LifecycleOwner) { updateStateModel(highlighters = HighlighterRepo.getAllHighlighters()) }
}

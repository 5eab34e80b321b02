package quabevio.melvovio.fragments.annotations.models.stateModels

import unnamed.AnnotationRecord
import unnamed.HighlightEntity

/**
 * State of the create-highlight screen: the highlight being made from the selection, its label
 * and verse range, the highlighters to choose from, and the screen's actions.
 */
data class AnnotationCreateHighlightStateModel(
    val annotation: AnnotationRecord?,
    val isVerseHyperlinkHighlight: Boolean,
    val verseLabel: String,
    val highlightName: String,
    val highlighters: List<HighlightEntity>,
    val decreaseVerseRangeEnabled: Boolean,
    val showDeletePreviousHighlight: Boolean,
    val updateHighlightName: (String) -> Unit,
    val increaseVerseRange: () -> Unit,
    val decreaseVerseRange: () -> Unit,
    val onHighlighterChosen: (HighlightEntity) -> Unit,
    val onCancelCreation: () -> Unit,
    val onDeletePreviousHighlight: () -> Unit
)

package quabevio.melvovio.fragments.annotations.models.stateModels

import unnamed.HighlightEntity

/**
 * The highlighters to choose from, the id of the annotation's current one (-1 when none), and the actions
 * that give the annotation another highlighter or delete one.
 */
data class AnnotationEditHighlighterStateModel(
    val highlighters: List<HighlightEntity>,
    val currentHighlighterId: Long,
    val onHighlighterSelected: (HighlightEntity) -> Unit,
    val deleteHighlighter: (HighlightEntity) -> Unit
)

/*
 * Pairs a list of highlight entities with callbacks to set a sort index from two indices, delete
 * an entity and finish editing.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import unnamed.HighlightEntity

data class HighlighterSelectionStateModel(
    val highlighters: List<HighlightEntity>,
    val setHighlighterSortIndex: (index: Int, iblIndex: Int) -> Unit,
    val finishedEditing: () -> Unit,
    val deleteHighlighter: (highlighter: HighlightEntity) -> Unit

)

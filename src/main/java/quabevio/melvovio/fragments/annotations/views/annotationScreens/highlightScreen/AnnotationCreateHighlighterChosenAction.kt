/*
 * Wraps the choice of one highlighter as a no-argument function object: invoking it first hands
 * the stored HighlightEntity to the state model's onHighlighterChosen, then runs the caller's
 * callback.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel

import unnamed.HighlightEntity

class AnnotationCreateHighlighterChosenAction(private val highlightStateModel: AnnotationCreateHighlightStateModel, private val highlighter: HighlightEntity, private val onHighlighterChosen: () -> Unit): () -> Unit{
    override fun invoke() {
        highlightStateModel.onHighlighterChosen(highlighter)
        onHighlighterChosen()
    }
}

/*
 * Adapts a highlighter view model to a Kotlin one-argument function. Each call casts its argument
 * to HighlightEntity and passes it, with the view model, to the selected-highlighter lambda when
 * type is 0 or to the deleted-highlighter lambda otherwise, then returns that lambda's result.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModel;

import kotlin.jvm.functions.Function1;

public final class AnnotationHighlighterAction implements Function1 {
    public final int type;
    public final AnnotationEditHighlighterViewModel model;

    public AnnotationHighlighterAction(AnnotationEditHighlighterViewModel annotationEditHighlighterViewModel, int i) {
        this.type = i;
        this.model = annotationEditHighlighterViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        AnnotationEditHighlighterViewModel annotationEditHighlighterViewModel = this.model;
        // The cast runs before the switch, so an argument that is not a HighlightEntity throws
        // ClassCastException for either type, while a null passes through.
        HighlightEntity it = (HighlightEntity) obj;
        switch (i) {
            case 0:
                return AnnotationEditHighlighterViewModel.onNewHighlighterSelected$lambda$1$lambda$0(annotationEditHighlighterViewModel, it);
            default:
                return AnnotationEditHighlighterViewModel.onHighlighterDeleted$lambda$3$lambda$2(annotationEditHighlighterViewModel, it);
        }
    }
}

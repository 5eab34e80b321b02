/*
 * Implements Kotlin's Function0 for four highlight-editor actions. Each action needs the same two
 * captured values, a Function1 and an AnnotationEditStateModel, so no casts are needed. The kind
 * code picks which static helper receives the pair, and that helper's result is returned
 * unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;

import kotlin.jvm.functions.Function1;

public final class HighlightEditActionSwitch implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * Despite its name this holds a Function1 callback, not a state object. It is always passed
     * first to the helpers.
     */
    public final Function1 state;
    public final AnnotationEditStateModel updateState;

    public HighlightEditActionSwitch(Function1 function1, AnnotationEditStateModel annotationEditStateModel, int i) {
        this.kind = i;
        this.state = function1;
        this.updateState = annotationEditStateModel;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function1 function1 = this.state;
        AnnotationEditStateModel annotationEditStateModel = this.updateState;
        // Kinds 0 and 1 go to one helper class and 2 goes to another. Any other value, including
        // negatives, goes to the last branch. Both values are passed in the same order in every
        // case.
        switch (i) {
            case 0:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$1$2.b(function1, annotationEditStateModel);
            case 1:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$1$2.a(function1, annotationEditStateModel);
            case 2:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$2.c(function1, annotationEditStateModel);
            default:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$2.a(function1, annotationEditStateModel);
        }
    }
}

/*
 * Implements Kotlin's Function0 for two create-highlight actions. Both act on the same pair of
 * values: the screen's state model and a Function1 used to update a value.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel;

import kotlin.jvm.functions.Function1;

public final class HighlightModelFunctionAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final AnnotationCreateHighlightStateModel screenStateModel;
    public final Function1 updateValue;

    public HighlightModelFunctionAction(AnnotationCreateHighlightStateModel screenStateModel, Function1 function1, int i) {
        this.kind = i;
        this.screenStateModel = screenStateModel;
        this.updateValue = function1;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 picks the first helper, and every other value picks the second. Both get the
        // state model before the Function1, matching the constructor's argument order.
        switch (this.kind) {
            case 0:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$3.a(this.screenStateModel, this.updateValue);
            default:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$3.b(this.screenStateModel, this.updateValue);
        }
    }
}

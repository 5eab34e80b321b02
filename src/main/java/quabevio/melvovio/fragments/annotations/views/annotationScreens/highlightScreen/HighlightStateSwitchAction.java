/*
 * Implements Kotlin's Function0 for two create-highlight actions. Both act on the same captured
 * AnnotationCreateHighlightStateModel.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel;

public final class HighlightStateSwitchAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final AnnotationCreateHighlightStateModel state;

    public HighlightStateSwitchAction(AnnotationCreateHighlightStateModel annotationCreateHighlightStateModel, int i) {
        this.kind = i;
        this.state = annotationCreateHighlightStateModel;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        AnnotationCreateHighlightStateModel annotationCreateHighlightStateModel = this.state;
        // Only kind 0 calls the first helper, and any other value, such as 1 or 7, calls the
        // second. No cast is needed because the field is already typed.
        switch (i) {
            case 0:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$2.c(annotationCreateHighlightStateModel);
            default:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$2.b(annotationCreateHighlightStateModel);
        }
    }
}

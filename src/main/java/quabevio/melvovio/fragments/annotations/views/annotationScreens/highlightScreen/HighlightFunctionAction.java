/*
 * Implements Kotlin's Function0 so one class can serve four highlight screens, each acting on a
 * captured Function1. The kind code alone decides which static helper is called.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import kotlin.jvm.functions.Function1;

public final class HighlightFunctionAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Function1 state;

    public HighlightFunctionAction(Function1 function1, int i) {
        this.kind = i;
        this.state = function1;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function1 function1 = this.state;
        // Values 0, 1 and 2 each map to one helper; any other kind falls to the default helper.
        // Because of that, an out-of-range code is never rejected.
        switch (i) {
            case 0:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$4$1$1$4.a(function1);
            case 1:
                return AnnotationEditHighlighterScreenKt$AnnotationEditHighlighterScreen$2$1$1$3.a(function1);
            case 2:
                return HighlighterSelectionScreenKt$HighlighterSelectionScreen$2$1$1$3.a(function1);
            default:
                return HighlighterSelectionScreenKt$HighlighterSelectionScreen$2$1$1$5.a(function1);
        }
    }
}

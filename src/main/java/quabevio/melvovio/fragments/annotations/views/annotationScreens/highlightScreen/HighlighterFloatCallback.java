/*
 * Implements Kotlin's Function1 that accepts a Float and passes it, with a captured
 * HighlighterCreationOrEditStateModel, to one of two static helpers. Which helper gets it depends
 * on the kind code.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterCreationOrEditStateModel;

public final class HighlighterFloatCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final HighlighterCreationOrEditStateModel state;

    public HighlighterFloatCallback(HighlighterCreationOrEditStateModel highlighterCreationOrEditStateModel, int i) {
        this.kind = i;
        this.state = highlighterCreationOrEditStateModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Unboxing happens before the switch. A null argument therefore throws
        // NullPointerException, and a non-Float throws ClassCastException, whatever the kind. For
        // example, 0.5f reaches the helper as the primitive 0.5.
        float floatValue = ((Float) obj).floatValue();
        HighlighterCreationOrEditStateModel highlighterCreationOrEditStateModel = this.state;
        // Kind 0 uses the first helper; every other value uses the second.
        switch (i) {
            case 0:
                return HighlighterCreationOrEditorScreenKt$HighlighterCreationOrEditorScreen$3.c(highlighterCreationOrEditStateModel, floatValue);
            default:
                return HighlighterCreationOrEditorScreenKt$HighlighterCreationOrEditorScreen$3.d(highlighterCreationOrEditStateModel, floatValue);
        }
    }
}

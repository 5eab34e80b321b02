/*
 * Implements Kotlin's Function0 as a shared callback for five highlight-screen actions. Each
 * action takes two captured objects whose real types depend on the kind. The constructor stores
 * both as plain Object with no checking. invoke then casts them to the pair the chosen static
 * helper expects and returns that helper's result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterSelectionStateModel;

import kotlin.jvm.functions.Function0;

public final class HighlightMultiStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * The type held here varies by kind: a state model for 0, 1 and 3, and a MutableState for 2
     * and the default branch.
     */
    public final Object state;
    /**
     * The type held here also varies by kind: a Function0 for 0, 1 and 3, a MutableState for 2,
     * and a HighlighterSelectionStateModel for the default branch.
     */
    public final Object updateState;

    public HighlightMultiStateAction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.state = obj;
        this.updateState = obj2;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 to 3 takes the default branch. A wrong pairing, for example kind 2
        // built with a state model, throws ClassCastException only when invoke runs.
        switch (this.kind) {
            case 0:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$4$1$1$3.a((AnnotationCreateHighlightStateModel) this.state, (Function0) this.updateState);
            case 1:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$1$2.c((AnnotationEditStateModel) this.state, (Function0) this.updateState);
            case 2:
                return AnnotationHighlightEditorScreenKt$MoreHighlighterOptionsIcon$1$3.a((MutableState) this.state, (MutableState) this.updateState);
            case 3:
                return HighlighterCreationOrEditorScreenKt$HighlighterCreationOrEditorScreen$3.b((HighlighterCreationOrEditStateModel) this.state, (Function0) this.updateState);
            default:
                return HighlighterSelectionScreenKt$HighlighterSelectionScreen$1$1.a((MutableState) this.state, (HighlighterSelectionStateModel) this.updateState);
        }
    }
}

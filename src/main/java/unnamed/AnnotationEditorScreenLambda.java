/*
 * Wraps one of two annotation-editor reference actions as a no-argument Kotlin function, so it can
 * be passed where a Function0 is expected. The constructor stores an edit-state model, a Compose
 * mutable state and a case number, and invoke later forwards both stored values to the action that
 * number picks.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;

import kotlin.jvm.functions.Function0;

public final class AnnotationEditorScreenLambda implements Function0 {
    /**
     * Case 0 selects the highlight editor's handler; any other value selects the saved-passage
     * editor's handler.
     */
    public final int caseIndex;
    public final AnnotationEditStateModel editStateModel;
    public final MutableState state;

    public AnnotationEditorScreenLambda(AnnotationEditStateModel annotationEditStateModel, MutableState mutableState, int i) {
        this.caseIndex = i;
        this.editStateModel = annotationEditStateModel;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.caseIndex;
        AnnotationEditStateModel annotationEditStateModel = this.editStateModel;
        MutableState mutableState = this.state;
        switch (i) {
            case 0:
                return AnnotationHighlightEditorScreenKt.onAnnotationReferenceClick(annotationEditStateModel, mutableState);
            // Any case other than 0 lands here, so an unexpected number still runs the
            // saved-passage action.
            default:
                return AnnotationSavedPassageEditorScreenKt.goToAnnotationReferenceOrShowDownload(annotationEditStateModel, mutableState);
        }
    }
}

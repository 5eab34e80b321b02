/*
 * Turns two captured values into a no-argument Function0 whose meaning depends on caseId. Both
 * fields are typed as Object because the two branches need different pairs: an
 * AnnotationEditStateModel with a Function0, or two MutableState values.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;

import kotlin.jvm.functions.Function0;

public final class SavedPassageOptionsCallback implements Function0 {
    public final int caseId;
    /**
     * Must match the branch chosen by caseId; a mismatch shows up as a ClassCastException only
     * when invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;

    public SavedPassageOptionsCallback(Object obj, Object obj2, int i) {
        this.caseId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$1$2.deleteAnnotationAndGoBack((AnnotationEditStateModel) this.first, (Function0) this.second);
            default:
                return AnnotationSavedPassageEditorScreenKt$MoreSavedPassagesOptionsIcon$1$3.openDeleteDialog((MutableState) this.first, (MutableState) this.second);
        }
    }
}

/*
 * Bundles a Function1 and an AnnotationEditStateModel into a no-argument Function0, so one class
 * can serve two call sites of the saved-passage editor screen. Both values are captured once in
 * the constructor and passed, in the same order, to whichever helper caseId selects.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SavedPassageEditorAction implements Function0 {
    /**
     * 0 routes to navigateToCategoryEdit, and any other value routes to openCategoryEditScreen, so
     * no selector value is rejected.
     */
    public final int caseId;
    public final Function1 function;
    public final AnnotationEditStateModel model;

    public SavedPassageEditorAction(Function1 function1, AnnotationEditStateModel annotationEditStateModel, int i) {
        this.caseId = i;
        this.function = function1;
        this.model = annotationEditStateModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 function1 = this.function;
        AnnotationEditStateModel annotationEditStateModel = this.model;
        switch (this.caseId) {
            case 0:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$1$2.navigateToCategoryEdit(function1, annotationEditStateModel);
            default:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$2.openCategoryEditScreen(function1, annotationEditStateModel);
        }
    }
}

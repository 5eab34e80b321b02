/*
 * Fires one of three tag-screen actions from a single captured value. Cases 0 and 1 treat the
 * value as a Function1 and pass it to the create-tag helpers of two different screens; any other
 * selector treats it as a TagCreationOrEditStateModel.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TagScreenAction implements Function0 {
    public final int caseId;
    public final Object value;

    public TagScreenAction(Object obj, int i) {
        this.caseId = i;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.value;
        // Because value is untyped, whoever builds the instance has to choose the selector and the
        // value type together.
        switch (this.caseId) {
            case 0:
                return AnnotationEditTagsScreenKt$AnnotationEditTagsScreen$2.createNewTagAction((Function1) obj);
            case 1:
                return TagSelectionScreenKt$TagSelectionScreen$2$1.onCreateTagClick((Function1) obj);
            default:
                return TagCreationOrEditorScreenKt$TagCreationOrEditorScreen$2$1.showDeleteDialog((TagCreationOrEditStateModel) obj);
        }
    }
}

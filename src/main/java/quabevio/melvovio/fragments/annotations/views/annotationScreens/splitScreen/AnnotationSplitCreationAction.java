/*
 * Captures a single value and a selector, so one Function0 class can fire four different top-bar
 * actions of the split annotation screen. The stored value is read differently in each branch: as
 * a category model, a note editor model, a Function1 or a tag model. Nothing is checked at
 * construction.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnnotationSplitCreationAction implements Function0 {
    public final int caseId;
    public final Object value;

    public AnnotationSplitCreationAction(Object obj, int i) {
        this.caseId = i;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.value;
        // Case 2 casts the value to Function1 rather than to a state model, so the caller building
        // that case must pass a function; any value other than 0, 1 or 2 is treated as a
        // TagCreationOrEditStateModel.
        switch (this.caseId) {
            case 0:
                return AnnotationTopBarSplitKt$CategoryCreationOrEditScreenSplitTopBar$1.onDeleteCategoryRequested((CategoryCreationOrEditStateModel) obj);
            case 1:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.showEditLabelDialog((NoteEditorStateModel) obj);
            case 2:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.navigateToFontSizeSettings((Function1) obj);
            default:
                return AnnotationTopBarSplitKt$TagCreationOrEditScreenSplitTopBar$1.onDeleteTagRequested((TagCreationOrEditStateModel) obj);
        }
    }
}

/*
 * Holds one Compose MutableState and exposes four no-argument callbacks through a single
 * Function0, with caseId choosing among them. Each branch passes the same state object to a
 * different AnnotationSavedPassageEditorScreenKt helper, so instances built on the same
 * MutableState read and write one shared value.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class SavedPassageEditorCallback implements Function0 {
    public final int caseId;
    public final MutableState state;

    public SavedPassageEditorCallback(MutableState mutableState, int i) {
        this.caseId = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.state;
        // Cases 0, 1 and 2 are matched exactly; 3 and every value outside 0 to 2 fall to
        // hideEditLabelDialog.
        switch (this.caseId) {
            case 0:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$1.showEditLabelDialog(mutableState);
            case 1:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$1$2.openEditLabelDialog(mutableState);
            case 2:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$2.cancelTitleEdit(mutableState);
            default:
                return AnnotationSavedPassageEditorScreenKt$AnnotationSavedPassageEditorScreen$2.hideEditLabelDialog(mutableState);
        }
    }
}

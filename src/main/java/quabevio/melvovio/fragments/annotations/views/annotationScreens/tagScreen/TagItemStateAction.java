/*
 * Wraps one MutableState in a Function0 for two different tag-item callbacks: caseId 0 passes it
 * to showDeleteConfirm in the edit-tags screen helpers, and any other value passes it to
 * showDeleteConfirmation in the tag-selection helpers.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class TagItemStateAction implements Function0 {
    public final int caseId;
    public final MutableState state;

    public TagItemStateAction(MutableState mutableState, int i) {
        this.caseId = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.state;
        switch (this.caseId) {
            case 0:
                return AnnotationEditTagsScreenKt$TagItem$5.showDeleteConfirm(mutableState);
            default:
                return TagSelectionScreenKt$TagItem$2$2.showDeleteConfirmation(mutableState);
        }
    }
}

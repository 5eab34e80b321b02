/*
 * Pairs a Function1 with a NoteEditorStateModel and exposes three note-editor navigation callbacks
 * through one Function0. Both captured values go unchanged to the helper caseId picks, so every
 * branch gets the same function and model instance.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NoteEditSplitAction implements Function0 {
    public final int caseId;
    public final Function1 function;
    public final NoteEditorStateModel model;

    public NoteEditSplitAction(Function1 function1, NoteEditorStateModel noteEditorStateModel, int i) {
        this.caseId = i;
        this.function = function1;
        this.model = noteEditorStateModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 function1 = this.function;
        NoteEditorStateModel noteEditorStateModel = this.model;
        // Only 0 and 1 are matched; 2 and any other value go to navigateToChangeNoteIcon.
        switch (this.caseId) {
            case 0:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.navigateToEditTags(function1, noteEditorStateModel);
            case 1:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.navigateToParentCategory(function1, noteEditorStateModel);
            default:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.navigateToChangeNoteIcon(function1, noteEditorStateModel);
        }
    }
}

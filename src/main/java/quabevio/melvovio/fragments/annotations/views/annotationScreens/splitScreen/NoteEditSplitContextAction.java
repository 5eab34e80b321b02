/*
 * Binds a NoteEditorStateModel and one extra value into a Function0 for three note actions in the
 * split top bar. invoke hands the model first and the extra value second to the helper caseId
 * picks, casting the extra value to the type that helper needs.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen;

import android.content.Context;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;

import kotlin.jvm.functions.Function0;

public final class NoteEditSplitContextAction implements Function0 {
    public final int caseId;
    public final NoteEditorStateModel model;
    // A Context for the share and fullscreen cases, a Function0 for the delete case
    public final Object value;

    public NoteEditSplitContextAction(NoteEditorStateModel noteEditorStateModel, Object obj, int i) {
        this.caseId = i;
        this.model = noteEditorStateModel;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        NoteEditorStateModel noteEditorStateModel = this.model;
        Object obj = this.value;
        // The cast sits inside each branch, so a value of the wrong type fails only when that
        // branch runs; any selector other than 0 or 1 takes the Function0 branch.
        switch (this.caseId) {
            case 0:
                Context context = (Context) obj;
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.shareNote(noteEditorStateModel, context);
            case 1:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.openFullscreenNoteEditor(noteEditorStateModel, (Context) obj);
            default:
                return AnnotationTopBarSplitKt$NoteEditSplitTopBar$2.deleteNote(noteEditorStateModel, (Function0) obj);
        }
    }
}

/*
 * Wraps one of three AnnotationNoteEditorScreenKt calls on a note-editor toolbar state model as a
 * Function0. Type 0 applies the toolbar state, 1 resets it and any other value refreshes it.
 * Invoke returns whatever that call returns.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function0;

public final class NoteToolbarStateSupplier implements Function0 {
    /**
     * The same model instance is passed to every call, so repeated invokes act on shared state
     * rather than on a snapshot.
     */
    public final NoteEditorToolbarStateModel $stateModel;

    public final int type;

    public NoteToolbarStateSupplier(NoteEditorToolbarStateModel noteEditorToolbarStateModel, int type) {
        this.type = type;
        this.$stateModel = noteEditorToolbarStateModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AnnotationNoteEditorScreenKt.applyToolbarState(this.$stateModel);
            case 1:
                return AnnotationNoteEditorScreenKt.resetToolbarState(this.$stateModel);
            default:
                return AnnotationNoteEditorScreenKt.refreshToolbarState(this.$stateModel);
        }
    }
}

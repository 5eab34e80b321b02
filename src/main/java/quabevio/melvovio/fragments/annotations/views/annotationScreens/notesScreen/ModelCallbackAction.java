/*
 * Zero-argument action that holds a note editor state model and a callback, and passes both to one
 * of two static handlers chosen by kind, returning that handler's result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;

import kotlin.jvm.functions.Function0;

public final class ModelCallbackAction implements Function0 {
    public final int kind;
    public final Function0 callback;
    public final NoteEditorStateModel model;

    /**
     * Argument order alone sets the behaviour: model first sets kind 1, which invoke sends to
     * deleteAnnotationAndBack.
     */
    public ModelCallbackAction(final NoteEditorStateModel model, final Function0 callback) {
        kind = 1;

        this.model = model;
        this.callback = callback;
    }

    /**
     * Callback first sets kind 0, which invoke sends to clearFocusAndRun, so swapping the
     * arguments at a call site switches the handler without any compile error.
     */
    public ModelCallbackAction(final Function0 callback, final NoteEditorStateModel model) {
        kind = 0;

        this.callback = callback;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2$3$2.clearFocusAndRun(model, callback);
            default -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2$3$2.deleteAnnotationAndBack(model, callback);

            };
    }
}

/*
 * Zero-argument action bound to one note editor state model; invoke passes that model to one of
 * five static handlers picked by kind and returns the handler's result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;

import kotlin.jvm.functions.Function0;

public final class NoteModelAction implements Function0 {
    public final int kind;
    public final NoteEditorStateModel model;

    /**
     * kind is not checked here: 0 to 3 map to fixed handlers, and any other value, negatives
     * included, falls through to onDismissDownloadDialog.
     */
    public NoteModelAction(final NoteEditorStateModel model, final int kind) {

        this.kind = kind;

        this.model = model;
    }

    @Override
    public final Object invoke() {
        NoteEditorStateModel model = this.model;
        // Renumbering these cases changes what the kind passed by every existing caller triggers.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2.tapToEditTitle(model);
            case 1 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2$3$2.showEditLabelDialog(model);
            case 2 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$3.onLocationTapped(model);
            case 3 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$3.onEditLabelCancelled(model);
            default -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$3.onDismissDownloadDialog(model);

            };
    }
}

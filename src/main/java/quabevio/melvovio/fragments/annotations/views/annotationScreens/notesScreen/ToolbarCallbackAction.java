package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;

import kotlin.jvm.functions.Function0;

public final class ToolbarCallbackAction implements Function0 {
    public final int kind;
    public final Function0 callback;
    public final NoteEditorToolbarStateModel toolbarModel;

    public ToolbarCallbackAction(final NoteEditorToolbarStateModel toolbarModel, final Function0 callback, final int kind) {

        this.kind = kind;

        this.toolbarModel = toolbarModel;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        NoteEditorToolbarStateModel toolbarModel = this.toolbarModel;
        // Kind 0 outdents, and every other value indents, so an unexpected kind indents instead of
        // failing. The callback is passed through unchanged to whichever handler runs.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$OutdentIndentDropdownItem$1.outdentAndDismiss(toolbarModel, callback);
            default -> AnnotationNoteEditorScreenKt$OutdentIndentDropdownItem$1.indentAndDismiss(toolbarModel, callback);

            };
    }
}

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
        // failing. The model change runs before the callback closes the dropdown.
        if (kind == 0) {
            toolbarModel.getOutdent().invoke();
        } else {
            toolbarModel.getIndent().invoke();
        }
        callback.invoke();
        return kotlin.Unit.INSTANCE;
    }
}

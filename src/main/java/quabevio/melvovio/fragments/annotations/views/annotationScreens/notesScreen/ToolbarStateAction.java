package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;

import kotlin.jvm.functions.Function0;

/**
 * Toolbar menu actions that share one toolbar model and one MutableState. Kind is fixed at
 * construction and picks the handler.
 */
public final class ToolbarStateAction implements Function0 {
    public final int kind;
    public final NoteEditorToolbarStateModel toolbarModel;
    public final MutableState state;

    public ToolbarStateAction(final NoteEditorToolbarStateModel toolbarModel, final MutableState state, final int kind) {

        this.kind = kind;

        this.toolbarModel = toolbarModel;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        NoteEditorToolbarStateModel toolbarModel = this.toolbarModel;
        MutableState state = this.state;
        // Kinds 0 to 3 go to the list-format handlers and 4 to 7 to the paragraph-style handlers.
        // Kind 8 and every other value, negatives included, create a blockquote. Renumbering
        // changes the meaning of every kind callers already pass.
        // Each kind applies its list format or paragraph style, then closes the dropdown (the
        // state is the dropdown's shown flag).
        switch (kind) {
            case 0 -> toolbarModel.getClearListStyle().invoke();
            case 1 -> toolbarModel.getCreateUnorderedList().invoke();
            case 2 -> toolbarModel.getCreateOrderedList().invoke();
            case 3 -> toolbarModel.getCreateCheckBoxList().invoke();
            case 4 -> toolbarModel.getSetHeaderLevel().invoke(NoteEditHeaderEnum.TITLE);
            case 5 -> toolbarModel.getSetHeaderLevel().invoke(NoteEditHeaderEnum.HEADING);
            case 6 -> toolbarModel.getSetHeaderLevel().invoke(NoteEditHeaderEnum.SUBHEADING);
            case 7 -> toolbarModel.getSetHeaderLevel().invoke(NoteEditHeaderEnum.BODY);
            default -> toolbarModel.getCreateBlockquote().invoke();
        }
        state.setValue(false);
        return kotlin.Unit.INSTANCE;
    }
}

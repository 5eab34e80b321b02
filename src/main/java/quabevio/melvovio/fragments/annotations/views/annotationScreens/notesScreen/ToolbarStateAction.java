package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;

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
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$ListFormatIconOverflow$1$3.clearListStyleAndClose(toolbarModel, state);
            case 1 -> AnnotationNoteEditorScreenKt$ListFormatIconOverflow$1$3.createUnorderedListAndClose(toolbarModel, state);
            case 2 -> AnnotationNoteEditorScreenKt$ListFormatIconOverflow$1$3.createOrderedListAndClose(toolbarModel, state);
            case 3 -> AnnotationNoteEditorScreenKt$ListFormatIconOverflow$1$3.createCheckBoxListAndClose(toolbarModel, state);
            case 4 -> AnnotationNoteEditorScreenKt$ParagraphStyleIcon$3.selectTitle(toolbarModel, state);
            case 5 -> AnnotationNoteEditorScreenKt$ParagraphStyleIcon$3.selectHeading(toolbarModel, state);
            case 6 -> AnnotationNoteEditorScreenKt$ParagraphStyleIcon$3.selectSubheading(toolbarModel, state);
            case 7 -> AnnotationNoteEditorScreenKt$ParagraphStyleIcon$3.selectBody(toolbarModel, state);
            default -> AnnotationNoteEditorScreenKt$ParagraphStyleIcon$3.createBlockquote(toolbarModel, state);

            };
    }
}

/*
 * Zero-argument action holding two MutableState values that invoke passes, in order, to one of two
 * showDeleteDialog handlers chosen by kind.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StatePairAction implements Function0 {
    public final int kind;
    public final MutableState first;
    public final MutableState second;

    public StatePairAction(final MutableState first, final MutableState second, final int kind) {

        this.kind = kind;

        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kind 0 uses the MoreNotesOptionsIcon handler, and every other value uses the
        // MoreNotesOptionsIconSplit one.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.showDeleteDialog(first, second);
            default -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.showDeleteDialog(first, second);

            };
    }
}

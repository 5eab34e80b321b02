/*
 * Zero-argument action that pairs a MutableState with a callback; invoke hands both to one of
 * fifteen static handlers selected by kind. Kinds 0 to 7 go to the MoreNotesOptionsIcon handlers
 * and 8 to 14 to the matching MoreNotesOptionsIconSplit handlers, and that split group has no
 * dismissAndOpenInSplit entry.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StateCallbackAction implements Function0 {
    public final int kind;
    public final Function0 callback;
    public final MutableState state;

    /**
     * Both constructors store the same three values, and kind is taken as given, so here argument
     * order does not change which handler runs.
     */
    public StateCallbackAction(final MutableState state, final Function0 callback, final int kind) {

        this.kind = kind;

        this.state = state;
        this.callback = callback;
    }

    public StateCallbackAction(final Function0 callback, final MutableState state, final int kind) {

        this.kind = kind;

        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // For the first seven actions, the split variant's kind is the regular kind plus 8; for
        // example, dismissAndEditTitle is 1 in the regular menu and 9 in the split one, and
        // dismissAndShare is 6 and 14. Any kind above 13 or below 0 falls to the split
        // dismissAndShare.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndOpenFullscreen(state, callback);
            case 1 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndEditTitle(state, callback);
            case 2 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndEditTags(state, callback);
            case 3 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndChangeCategory(state, callback);
            case 4 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndChangeIcon(state, callback);
            case 5 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndChangeFontSize(state, callback);
            case 6 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndShare(state, callback);
            case 7 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIcon$1$3.dismissAndOpenInSplit(state, callback);
            case 8 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndOpenFullscreen(state, callback);
            case 9 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndEditTitle(state, callback);
            case 10 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndEditTags(state, callback);
            case 11 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndChangeCategory(state, callback);
            case 12 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndChangeIcon(state, callback);
            case 13 -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndChangeFontSize(state, callback);
            default -> AnnotationNoteEditorScreenKt$MoreNotesOptionsIconSplit$1$3.dismissAndShare(state, callback);

            };
    }
}

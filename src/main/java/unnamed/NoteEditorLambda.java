/*
 * Captures a date-time value, an action and flags so a note-editor composable can be recomposed
 * with the Composer and Integer that invoke receives; id chooses the editor or the display.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NoteEditorLambda implements Function2 {
    public final int id;
    public final int flags;
    public final Function0 action;
    public final DateTimeValue value;

    /**
     * Flags come before the selector id, which is last.
     */
    public NoteEditorLambda(DateTimeValue dateTimeValue, Function0 function0, int i, int i2) {
        this.id = i2;
        this.action = function0;
        this.value = dateTimeValue;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only id 0 gets the editor; any other value gets the display.
        switch (this.id) {
            case 0:
                return AnnotationNoteEditorScreenKt.recomposeDateTimeEditor(this.value, this.action, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return AnnotationNoteEditorScreenKt.recomposeDateTimeDisplay(this.value, this.action, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}

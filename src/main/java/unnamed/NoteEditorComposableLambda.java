/*
 * Captures a color index, a width and a flags int. On invoke it forwards them with the Composer
 * and the unboxed int to recomposeNoteEditorHeader for mode 0, or to recomposeNoteEditorToolbar
 * for any other mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function2;

public final class NoteEditorComposableLambda implements Function2 {
    public final int mode;
    public final int colorIndex;
    public final float width;
    public final int flags;

    public NoteEditorComposableLambda(int i, float f, int i2, int i3) {
        this.mode = i3;
        colorIndex = i;
        width = f;
        flags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        // Both casts run before the switch, so a wrong argument type fails the same way in either
        // mode; a null second argument throws NullPointerException on unboxing.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return AnnotationNoteEditorScreenKt.recomposeNoteEditorHeader(colorIndex, width, flags, composer, intValue);
            default:
                return AnnotationNoteEditorScreenKt.recomposeNoteEditorToolbar(colorIndex, width, flags, composer, intValue);
        }
    }
}

/*
 * Exposes one captured MutableState as a no-argument function that returns whatever one of thirty
 * target functions gives for that state, chosen by kind. Kind 0 goes to the text context-menu
 * toolbar provider, 1 to 7 to the annotation edit helpers, and 8 to 10 to the tag screen. Kinds 11
 * to 15 go to the highlight editor, and 16 to 28 plus every other value go to the note editor. No
 * other state is involved.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;

import kotlin.jvm.functions.Function0;

public final class StateAccessorFunction implements Function0 {
    public final int kind;
    /**
     * Held by reference and passed to the target on each call; the field is final and never
     * replaced.
     */
    public final MutableState state;

    public StateAccessorFunction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The target is looked up again on each call, but for a given kind it is always the same
        // function.
        switch (this.kind) {
            case 0:
                return AndroidTextContextMenuToolbarProvider_androidKt.b(this.state);
            case 1:
                return AnnotationEditKt.w(this.state);
            case 2:
                return AnnotationEditKt.B(this.state);
            case 3:
                return AnnotationEditKt.b(this.state);
            case 4:
                return AnnotationEditKt.d(this.state);
            case 5:
                return AnnotationEditKt.l(this.state);
            case 6:
                return AnnotationEditKt.q(this.state);
            case 7:
                return AnnotationEditKt.y(this.state);
            case 8:
                return AnnotationEditTagsScreenKt.a(this.state);
            case 9:
                return AnnotationEditTagsScreenKt.f(this.state);
            case 10:
                return AnnotationEditTagsScreenKt.h(this.state);
            case 11:
                return AnnotationHighlightEditorScreenKt.c(this.state);
            case 12:
                return AnnotationHighlightEditorScreenKt.g(this.state);
            case 13:
                return AnnotationHighlightEditorScreenKt.f(this.state);
            case 14:
                return AnnotationHighlightEditorScreenKt.b(this.state);
            case 15:
                return AnnotationHighlightEditorScreenKt.e(this.state);
            case 16:
                return AnnotationNoteEditorScreenKt.o(this.state);
            case 17:
                return AnnotationNoteEditorScreenKt.A(this.state);
            case 18:
                return AnnotationNoteEditorScreenKt.w(this.state);
            case 19:
                return AnnotationNoteEditorScreenKt.Z(this.state);
            case 20:
                return AnnotationNoteEditorScreenKt.u0(this.state);
            case 21:
                return AnnotationNoteEditorScreenKt.b(this.state);
            case 22:
                return AnnotationNoteEditorScreenKt.g0(this.state);
            case 23:
                return AnnotationNoteEditorScreenKt.e0(this.state);
            case 24:
                return AnnotationNoteEditorScreenKt.m0(this.state);
            case 25:
                return AnnotationNoteEditorScreenKt.k(this.state);
            case 26:
                return AnnotationNoteEditorScreenKt.n0(this.state);
            case 27:
                return AnnotationNoteEditorScreenKt.a0(this.state);
            case 28:
                return AnnotationNoteEditorScreenKt.g(this.state);
            // Reached for kind 29 and above and for negative kinds, so any out-of-range kind maps
            // to the note editor's O.
            default:
                return AnnotationNoteEditorScreenKt.O(this.state);
        }
    }
}

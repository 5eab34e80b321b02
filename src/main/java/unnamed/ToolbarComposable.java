/*
 * Holds back one of five note editor toolbar composables as a Compose content function. Each gets
 * the same toolbar state model and stored int, plus the Composer and int passed at invoke time.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function2;

public final class ToolbarComposable implements Function2 {
    public final int kind;
    public final NoteEditorToolbarStateModel model;
    public final int changed;

    /**
     * Kind is the last argument, after the int stored as changed.
     */
    public ToolbarComposable(NoteEditorToolbarStateModel noteEditorToolbarStateModel, int i, int i2) {
        this.kind = i2;
        this.model = noteEditorToolbarStateModel;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj2 is unboxed, so a null second argument throws before any branch runs.
        switch (this.kind) {
            case 0:
                return AnnotationNoteEditorScreenKt.implementToolbarComposable(this.model, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return AnnotationNoteEditorScreenKt.formatToolbarOverflowIcon(this.model, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return AnnotationNoteEditorScreenKt.formatToolbarButtonRow(this.model, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return AnnotationNoteEditorScreenKt.formatToolbarColorRow(this.model, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Every kind outside 0 to 3 reaches enhancedNotesFormatToolbar, so a kind out of
                // range still calls a toolbar function instead of failing.
                return AnnotationNoteEditorScreenKt.enhancedNotesFormatToolbar(this.model, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}

/*
 * One-argument function bound to one untyped value; invoke casts the value and its argument by
 * kind and forwards them to one of four handlers, returning the handler's result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.navigation3.runtime.NavKey;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel;

import kotlin.jvm.functions.Function1;

import unnamed.AnnotationTag;

public final class ValueFunction1 implements Function1 {
    public final int kind;
    public final Object value;

    /**
     * The value's type must match kind: a Function1 for 0, a NoteEditorStateModel for 1, a
     * SnapshotStateList for 2, and a QuillEditorStateModel for 3 or any other value.
     */
    public ValueFunction1(final Object value, final int kind) {

        this.kind = kind;

        this.value = value;
    }

    @Override
    public final Object invoke(final Object o) {
        Object value = this.value;
        // The argument follows the same split: an AnnotationTag, a String, a NavKey, or a
        // LayoutCoordinates, and a value of another type throws ClassCastException here.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$3.onTagSelected((Function1) value, (AnnotationTag) o);
            case 1 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$3.onEditLabelSaved((NoteEditorStateModel) value, (String) o);
            case 2 -> AnnotationNoteEditorScreenKt$NoteBibleWebViewPopup$4.navigateTo((SnapshotStateList) value, (NavKey) o);
            default -> AnnotationNoteEditorScreenKt$QuillEditor$5.updateEditorLocation((QuillEditorStateModel) value, (LayoutCoordinates) o);

            };
    }
}

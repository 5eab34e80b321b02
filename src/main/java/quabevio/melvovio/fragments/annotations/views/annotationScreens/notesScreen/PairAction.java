/*
 * Zero-argument action holding two untyped values whose types depend on kind; invoke casts them
 * and passes them to one of two static handlers.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import android.content.Context;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel;

import kotlin.jvm.functions.Function0;

public final class PairAction implements Function0 {
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * Callers must match the values to kind: kind 0 expects a NoteEditorStateModel and then a
     * Context, and any other kind expects a SnapshotStateList and then a Function0; a mismatch
     * throws ClassCastException only on invoke.
     */
    public PairAction(final Object o, final Object o2, final int kind) {

        this.kind = kind;

        this.first = o;
        this.second = o2;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2$3$2.shareNote((NoteEditorStateModel) first, (Context) second);
            default -> AnnotationNoteEditorScreenKt$NoteBibleWebViewPopup$4.navigateBack((SnapshotStateList) first, (Function0) second);

            };
    }
}

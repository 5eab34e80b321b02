/*
 * Implements Kotlin's Function1 for two highlight-screen callbacks. Each pairs one captured object
 * with the argument given at call time. The kind code decides how both are cast.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.jvm.functions.Function1;

import unnamed.UserTagsTable;

public final class HighlightOffsetCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object state;

    public HighlightOffsetCallback(Object obj, int i) {
        this.kind = i;
        this.state = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.state;
        // Kind 0 treats the captured object as a Function1 and the argument as a UserTagsTable.
        // Every other kind expects a HapticFeedback and an Offset. A mismatch throws
        // ClassCastException.
        switch (i) {
            case 0:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$2.b((Function1) obj2, (UserTagsTable) obj);
            default:
                return HighlighterSelectionScreenKt$HighlighterSelectionScreen$2.b((HapticFeedback) obj2, (Offset) obj);
        }
    }
}

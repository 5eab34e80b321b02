/*
 * Compose function object that re-invokes one of three format-icon composables from the annotation
 * note editor. Each gets the same captured icon vector, enabled and expanded flags, click callback
 * and two index values. The caller supplies the Composer and the changed bitmask as the two invoke
 * arguments, and the stored kind picks the composable.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AnnotationNoteEditorContent implements Function2 {
    public final boolean enabled;
    public final int endIndex;
    public final boolean expanded;
    public final int kind;
    public final Function0 onClick;
    public final int startIndex;
    public final ImageVector vector;

    public AnnotationNoteEditorContent(ImageVector vector, boolean enabled, Function0 function0, boolean expanded, int startIndex, int endIndex, int kind) {
        this.kind = kind;
        this.vector = vector;
        this.enabled = enabled;
        this.onClick = function0;
        this.expanded = expanded;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object value$iv, Object p1) {
        int compositionIdentity$iv = this.kind;
        Composer composer$iv = (Composer) value$iv;
        // The second argument must be a boxed Integer; anything else throws ClassCastException
        // before any composable runs.
        int changed$iv = ((Integer) p1).intValue();
        // Only kinds 0 and 1 have their own branches; every other value, negatives included,
        // reaches StandaloneFormatIcon2.
        switch (compositionIdentity$iv) {
            case 0:
                return AnnotationNoteEditorScreenKt.FormatToggleIcon(this.vector, this.enabled, this.onClick, this.expanded, this.startIndex, this.endIndex, composer$iv, changed$iv);
            case 1:
                return AnnotationNoteEditorScreenKt.FormatMenuIcon(this.vector, this.enabled, this.onClick, this.expanded, this.startIndex, this.endIndex, composer$iv, changed$iv);
            default:
                return AnnotationNoteEditorScreenKt.StandaloneFormatIcon2(this.vector, this.enabled, this.onClick, this.expanded, this.startIndex, this.endIndex, composer$iv, changed$iv);
        }
    }
}

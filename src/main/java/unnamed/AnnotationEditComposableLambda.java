/*
 * Holds the arguments for an annotation edit composable and, when invoked with a Composer and an
 * int, forwards them to one of two AnnotationEditKt functions chosen by mode: 0 selects
 * recomposeAnnotationEditContent, and any other value selects recomposeAnnotationEditActions. Both
 * targets receive the same six captured values in the same order, followed by the Composer and the
 * unboxed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AnnotationEditComposableLambda implements Function2 {
    public final int mode;
    public final HighlightEntity annotation;
    public final Function0 onEdit;
    public final Function0 onDismiss;
    public final Function0 onDelete;
    public final boolean enabled;
    public final int flags;

    /**
     * The mode comes last, after the flags int, so arguments ending in (true, 0, 1) store enabled
     * true, flags 0 and mode 1.
     */
    public AnnotationEditComposableLambda(HighlightEntity highlightEntity, Function0 function0, Function0 function02, Function0 function03, boolean z, int i, int i2) {
        mode = i2;
        annotation = highlightEntity;
        onEdit = function0;
        onDismiss = function02;
        onDelete = function03;
        enabled = z;
        flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        int intValue;
        switch (mode) {
            case 0:
                composer = (Composer) obj;
                // A null second argument throws NullPointerException when unboxed, and a
                // non-Integer one throws ClassCastException.
                intValue = ((Integer) obj2).intValue();
                return AnnotationEditKt.recomposeAnnotationEditContent(annotation, onEdit, onDismiss, onDelete, enabled, flags, composer, intValue);
            default:
                composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return AnnotationEditKt.recomposeAnnotationEditActions(annotation, onEdit, onDismiss, onDelete, enabled, flags, composer, intValue);
        }
    }
}

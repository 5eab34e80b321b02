/*
 * Packages the arguments of one note-editor format icon so it can be recomposed as a Kotlin
 * two-argument function of a Composer and an int. The type value picks the icon shape: 0 is start,
 * 1 is end, 2 is middle, and anything else is single. The other six captured values pass through
 * unchanged, in the same order for every shape.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AnnotationNoteEditorComposable implements Function2 {
    public final int type;
    public final int id;
    public final boolean checked;
    public final Function0 onClick;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    /**
     * Type is the last constructor parameter but is never forwarded to the icon functions; only
     * the six values before it reach them.
     */
    public AnnotationNoteEditorComposable(int i, boolean z, Function0 function0, boolean z2, int i2, int i3, int i4) {
        this.type = i4;
        this.id = i;
        this.checked = z;
        this.onClick = function0;
        this.enabled = z2;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        int i2 = this.id;
        boolean z = this.checked;
        Function0 function0 = this.onClick;
        boolean z2 = this.enabled;
        int i3 = this.changed;
        int i4 = this.defaults;
        Composer composer = (Composer) obj;
        // The second argument must be a boxed Integer, because unboxing a null throws
        // NullPointerException before any icon function runs.
        int iIntValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return AnnotationNoteEditorScreenKt.startFormatIcon(i2, z, function0, z2, i3, i4, composer, iIntValue);
            case 1:
                return AnnotationNoteEditorScreenKt.endFormatIcon(i2, z, function0, z2, i3, i4, composer, iIntValue);
            case 2:
                return AnnotationNoteEditorScreenKt.middleFormatIcon(i2, z, function0, z2, i3, i4, composer, iIntValue);
            default:
                return AnnotationNoteEditorScreenKt.singleFormatIcon(i2, z, function0, z2, i3, i4, composer, iIntValue);
        }
    }
}

/*
 * Zero-argument action holding one untyped value that invoke casts according to kind and passes to
 * a single handler.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueAction implements Function0 {
    public final int kind;
    public final Object value;

    /**
     * Kind 0 needs a Function1, forwarded to navigateToFontSizeScreen; any other kind needs a
     * MutableState, forwarded to dismissDropdown, and a mismatch throws ClassCastException only
     * when invoked.
     */
    public ValueAction(final Object value, final int kind) {

        this.kind = kind;

        this.value = value;
    }

    @Override
    public final Object invoke() {
        Object value = this.value;
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2$3$2.navigateToFontSizeScreen((Function1) value);
            default -> AnnotationNoteEditorScreenKt$ListFormatIconOverflow$1$3.dismissDropdown((MutableState) value);

            };
    }
}

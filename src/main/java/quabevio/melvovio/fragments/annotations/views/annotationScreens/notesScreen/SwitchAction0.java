/*
 * Stateless zero-argument action whose kind picks which of two doNothing handlers invoke calls,
 * returning its result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import kotlin.jvm.functions.Function0;

public final class SwitchAction0 implements Function0 {
    public final int kind;

    public SwitchAction0(final int kind) {

        this.kind = kind;

    }

    @Override
    public final Object invoke() {
        // Only 0 selects the AnnotationNoteEditorScreen handler; any other kind selects the
        // GrayedOutEnhancedFormattingToolbar one.
        return switch (kind) {
            case 0 -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2.doNothing();
            default -> AnnotationNoteEditorScreenKt$GrayedOutEnhancedFormattingToolbar$1$1$2.doNothing();

            };
    }
}

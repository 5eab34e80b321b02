/*
 * Implements Kotlin's Function0 for three highlight-screen actions. Each action acts on one
 * captured MutableState, and the kind code picks the static helper.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import androidx.compose.runtime.MutableState;

public final class HighlightMutableStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableState state;

    public HighlightMutableStateAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MutableState mutableState = this.state;
        // Kinds 0 and 1 each have their own helper, and any other value reaches the
        // HighlighterCreationOrEditorScreen helper. The state object is passed to the helper as
        // given, without a cast.
        switch (i) {
            case 0:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$1.a(mutableState);
            case 1:
                return AnnotationHighlightEditorScreenKt$AnnotationHighlightEditorScreen$1$2.d(mutableState);
            default:
                return HighlighterCreationOrEditorScreenKt$HighlighterCreationOrEditorScreen$3.a(mutableState);
        }
    }
}

/*
 * Implements Kotlin's Function1 that receives a HighlightEntity. The kind code picks which of two
 * static helpers handles it.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import unnamed.HighlightEntity;

public final class HighlightResultCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public HighlightResultCallback(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The cast runs before the switch, so a non-HighlightEntity argument fails for every kind.
        // Only kind 0 uses the create-screen helper.
        HighlightEntity highlightEntity = (HighlightEntity) obj;
        switch (i) {
            case 0:
                return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$4.a(highlightEntity);
            default:
                return AnnotationEditHighlighterScreenKt$AnnotationEditHighlighterScreen$2.b(highlightEntity);
        }
    }
}

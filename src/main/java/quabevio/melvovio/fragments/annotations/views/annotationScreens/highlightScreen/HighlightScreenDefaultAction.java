/*
 * Implements Kotlin's Function0 by forwarding every call to one static helper and returning its
 * result; it keeps no state.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

public final class HighlightScreenDefaultAction implements kotlin.jvm.functions.Function0 {
    public HighlightScreenDefaultAction() {
    }

    @Override
    public final Object invoke() {
        return AnnotationCreateHighlightScreenKt$AnnotationCreateHighlightScreen$2.d();
    }
}

/*
 * Implements Kotlin's Function2 by casting its arguments to an Integer and a HighlightEntity and
 * passing them to one static helper.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen;

import unnamed.HighlightEntity;

public final class HighlighterSelectionPairCallback implements kotlin.jvm.functions.Function2 {
    public HighlighterSelectionPairCallback() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return HighlighterSelectionScreenKt$HighlighterSelectionScreen$2.a((Integer) obj, (HighlightEntity) obj2);
    }
}

/*
 * Binds four zero-argument state helpers to one captured MutableState and exposes them as a Kotlin
 * Function0. The selector fixed at construction picks the helper; for example, an instance built
 * with 2 calls closeMenu on the state each time it is invoked.
 */
package quabevio.melvovio.fragments.study.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StudyStateSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    public final MutableState state;

    public StudyStateSupplier(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return LookupViewKt$LookupView$2.setStateFalse(this.state);
            case 1:
                return RelatedContentViewsKt$RGImageToolbar$2.openMenu(this.state);
            case 2:
                return RelatedContentViewsKt$RGImageToolbar$2.closeMenu(this.state);
            // Selector 3 runs resetFlag, and so does any unlisted value.
            default:
                return RelatedContentViewsKt$ResourceGuide$2.resetFlag(this.state);
        }
    }
}

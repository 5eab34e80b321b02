/*
 * Picks one of two zero-argument helpers by the selector and exposes it as a Kotlin Function0.
 */
package quabevio.melvovio.fragments.study.views;

import kotlin.jvm.functions.Function0;

public final class StudyIndexSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;

    public StudyIndexSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return RelatedContentViewsKt$ResourceGuide$2$1$2$1$1$1.noOp();
            // Every selector other than 0 runs onBackPressedAction, not only selector 1.
            default:
                return ResourceGuideTopBarKt$ResourceGuideTopBar$3.onBackPressedAction();
        }
    }
}

/*
 * Offers four back-press handlers from SplitWindowKt$SplitWindow$9$4 as one Kotlin Function0,
 * choosing among them by the selector. invoke takes no input and returns whatever the chosen
 * handler returns.
 */
package quabevio.melvovio.fragments.split.views;

import kotlin.jvm.functions.Function0;

public final class SplitWindowSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;

    public SplitWindowSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SplitWindowKt$SplitWindow$9$4.onBackPressedFirst();
            case 1:
                return SplitWindowKt$SplitWindow$9$4.onBackPressedSecond();
            case 2:
                return SplitWindowKt$SplitWindow$9$4.onBackPressedThird();
            // Selector 3 runs this handler, and so does every unlisted value, negatives included.
            default:
                return SplitWindowKt$SplitWindow$9$4.onBackPressedFourth();
        }
    }
}

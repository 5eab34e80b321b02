/*
 * Offers four zero-argument helpers through one Kotlin Function0. The selector fixed at
 * construction decides which static helper invoke calls, and invoke returns that helper's result
 * unchanged.
 */
package quabevio.melvovio.fragments.search.views.navigation;

import kotlin.jvm.functions.Function0;

public final class SearchNavigationSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;

    public SearchNavigationSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SearchBookContentNavigationKt$searchCreateAccountScreen$1.noOpCallback();
            case 1:
                return SearchBookContentNavigationKt$searchCreateAccountScreen$1.noOpAction();
            case 2:
                return SearchBookContentNavigationKt$searchLoginScreen$1.noOpAction();
            // Selector 3 runs this branch, and so does every value outside 0 to 2.
            default:
                return SearchBookContentNavigationKt$searchLoginScreen$1.noOpCallback();
        }
    }
}

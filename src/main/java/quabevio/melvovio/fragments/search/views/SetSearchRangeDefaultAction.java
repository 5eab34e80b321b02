/*
 * Stores only a variant and, on invoke, returns the result of one of two argument-free handlers on
 * the set-search-range screen.
 */
package quabevio.melvovio.fragments.search.views;

import kotlin.jvm.functions.Function0;

public final class SetSearchRangeDefaultAction implements Function0 {
    public final int variant;

    public SetSearchRangeDefaultAction(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Zero selects emptyCancelAction; anything else selects emptyDismissAction.
        switch (this.variant) {
            case 0:
                return SetSearchRangeScreenKt$SetSearchRangeScreen$2$1$1$1$3.emptyCancelAction();
            default:
                return SetSearchRangeScreenKt$SetSearchRangeScreen$2$1$1$1$3.emptyDismissAction();
        }
    }
}

/*
 * Holds a Function0 and, when invoked, hands it to the invokeCallback helper on
 * searchCreateAccountScreen for selector 0, or on searchLoginScreen for any other selector.
 */
package quabevio.melvovio.fragments.search.views.navigation;

import kotlin.jvm.functions.Function0;

public final class SearchNavigationWrapper implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * This wrapper never calls it directly; it is passed on to the chosen helper.
     */
    public final Function0 action;

    public SearchNavigationWrapper(Function0 action, int selector) {
        this.selector = selector;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SearchBookContentNavigationKt$searchCreateAccountScreen$1.invokeCallback(this.action);
            default:
                return SearchBookContentNavigationKt$searchLoginScreen$1.invokeCallback(this.action);
        }
    }
}

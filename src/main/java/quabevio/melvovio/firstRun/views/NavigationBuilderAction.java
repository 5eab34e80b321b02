/*
 * Applies one of five handlers to the single argument it is invoked with; it captures nothing but
 * the selector, so one instance can serve every call.
 */
package quabevio.melvovio.firstRun.views;

import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import quabevio.melvovio.firstRun.models.IFirstRunInterest;

import kotlin.jvm.functions.Function1;

/**
 * One-argument navigation option callback; {@code selector} picks the handler.
 */
public final class NavigationBuilderAction implements Function1 {
    public final int selector;

    public NavigationBuilderAction(int selector) {
        this.selector = selector;
    }

    /**
     * Selectors 0, 2 and 3 expect a PopUpToBuilder, 1 a NavOptionsBuilder, and 4 or any other
     * value an IFirstRunInterest. Cases 2 and 3 call setInclusivePopUp on separate helpers.
     */
    @Override public Object invoke(Object obj) {
        switch (this.selector) {
            case 0: return FirstRunNavigationKt$firstRun$15.popUpToInclusive(
                    (PopUpToBuilder) obj);
            case 1: return FirstRunNavigationKt$firstRun$15.popUpToGatherInterest(
                    (NavOptionsBuilder) obj);
            case 2: return FirstRunNavigationKt$firstRun$35$1$1.setInclusivePopUp(
                    (PopUpToBuilder) obj);
            case 3: return FirstRunNavigationKt$firstRun$47$1$1.setInclusivePopUp(
                    (PopUpToBuilder) obj);
            default: return GatherInterestScreenKt$GatherInterestScreen$4.interestKey(
                    (IFirstRunInterest) obj);
        }
    }
}

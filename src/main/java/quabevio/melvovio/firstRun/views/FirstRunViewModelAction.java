/*
 * Runs one of three first-run screen actions on the object captured at construction and returns
 * that action's result.
 */
package quabevio.melvovio.firstRun.views;

import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;

import kotlin.jvm.functions.Function0;

/**
 * No-argument first-run screen callback; {@code selector} picks the action run on {@code target}.
 */
public final class FirstRunViewModelAction implements Function0 {
    public final Object target;
    public final int selector;

    public FirstRunViewModelAction(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    /**
     * Selectors 0 and 1 need an IBibleChooserViewModel target; 2 and any other value need a
     * Function0. A wrong pairing fails with ClassCastException only when invoked.
     */
    @Override public Object invoke() {
        switch (this.selector) {
            case 0:
                return BibleChooserScreenKt$BibleChooserContent$1$2$1$14.showMoreBibles((IBibleChooserViewModel) this.target);
            case 1:
                return BibleChooserScreenKt$BibleChooserContent$1$2$1$7.showMorePurchases((IBibleChooserViewModel) this.target);
            default:
                return GatherInterestScreenKt$GatherInterestScreen$3.invokeOnFinish((Function0) this.target);
        }
    }
}

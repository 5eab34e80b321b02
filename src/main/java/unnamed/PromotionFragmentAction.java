/*
 * Routes one of two fragment callbacks through a Function1. Kind 0 unboxes a Boolean for
 * onRegisterResult, and any other kind casts the argument to PromotionData for
 * onPromotionDataLoaded.
 */
package unnamed;

import quabevio.melvovio.store.fragments.PromotionFragment;
import quabevio.melvovio.store.viewModels.PromotionData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PromotionFragmentAction implements Function1 {
    public final int kind;
    public final PromotionFragment fragment;

    public PromotionFragmentAction(PromotionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PromotionFragment.onRegisterResult(this.fragment, ((Boolean) obj).booleanValue());
                // The handlers return nothing, so Unit.INSTANCE is returned to meet the Function1
                // contract.
                return Unit.INSTANCE;
            default:
                PromotionFragment.onPromotionDataLoaded(this.fragment, (PromotionData) obj);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Zero-argument function that passes a stored callback and base plan to one of seven subscription
 * handlers, chosen by kind, and returns that handler's result.
 */
package unnamed;

import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.fragments.subscriptions.views.common.SubscriptionChooserKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SubscriptionActionThunk implements Function0 {
    public final int kind;
    public final Function1 function;
    public final BasePlan plan;

    /**
     * Arguments arrive as callback, plan, then kind. One class serves all seven handlers, so only
     * kind differs between instances.
     */
    public SubscriptionActionThunk(Function1 function1, BasePlan basePlan, int n) {
        this.kind = n;
        this.function = function1;
        this.plan = basePlan;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Function1 function1 = this.function;
        BasePlan basePlan = this.plan;
        // Kind 0 calls onStudyPlanClicked. Kinds 1 and 2 call the two price radio handlers. Kind 3
        // calls onBasePlanTwoOffersSelected and kind 4 calls onBasePlanItemSelected. Kind 5 falls
        // out of the switch to onBasePlanOneOfferSelected. Any other value calls
        // invokePurchaseButtonNoOffersAction.
        switch (n) {
            default: {
                return SubscriptionOverviewScreenKt.invokePurchaseButtonNoOffersAction(function1, basePlan);
            }
            case 0: {
                return SubscriptionChooserKt.onStudyPlanClicked(function1, basePlan);
            }
            case 1: {
                return SubscriptionInfoComponentKt.onPriceRadioSelected(function1, basePlan);
            }
            case 2: {
                return SubscriptionInfoComponentKt.onPriceRadioSelectedNested(function1, basePlan);
            }
            case 3: {
                return SubscriptionOverviewScreenKt.onBasePlanTwoOffersSelected(function1, basePlan);
            }
            case 4: {
                return SubscriptionOverviewScreenKt.onBasePlanItemSelected(function1, basePlan);
            }
            case 5: 
        }
        return SubscriptionOverviewScreenKt.onBasePlanOneOfferSelected(function1, basePlan);
    }
}

/*
 * Adapts two subscription overview view model lambdas to a Kotlin one-argument function. Type 0
 * casts the argument to Subscription and hands it to the subscription-picked lambda, and any other
 * value casts it to BasePlan for the base-plan lambda; the lambda's result is returned.
 */
package unnamed;

import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.viewModels.SubscriptionOverviewViewModel;

import kotlin.jvm.functions.Function1;

public final class SubscriptionOverviewAction implements Function1 {
    public final int type;
    public final SubscriptionOverviewViewModel model;

    public SubscriptionOverviewAction(SubscriptionOverviewViewModel subscriptionOverviewViewModel, int i) {
        this.type = i;
        this.model = subscriptionOverviewViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        SubscriptionOverviewViewModel subscriptionOverviewViewModel = this.model;
        switch (i) {
            case 0:
                // Each branch does its own cast, so the expected class depends on the type, and a
                // mismatch throws ClassCastException.
                return SubscriptionOverviewViewModel.onSubscriptionPicked$lambda$0(subscriptionOverviewViewModel, (Subscription) obj);
            default:
                return SubscriptionOverviewViewModel.onBasePlanPicked$lambda$1(subscriptionOverviewViewModel, (BasePlan) obj);
        }
    }
}

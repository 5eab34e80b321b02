/*
 * Turns a two-value handler into a one-argument callback: two values are captured at construction,
 * and the argument given to invoke becomes the handler's third parameter.
 */
package quabevio.melvovio.fragments.subscriptions.views;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel;

import kotlin.jvm.functions.Function1;

// Runs one of several subscription screen callbacks, selected by classId.
public final class SubscriptionPlanSelectFunction1 implements Function1 {
   public final int classId;
   public final Object first;
   public final Object second;

   /**
    * For classId 0 the pair is a MutableState and a SubscriptionOverviewStateModel and invoke
    * expects a BasePlan; for any other classId it is a NavHostController and a Subscription and
    * invoke expects a String.
    */
   public SubscriptionPlanSelectFunction1(Object first, Object second, int classId) {
      this.classId = classId;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object argument) {
      switch (this.classId) {
         case 0:
            return SubscriptionOverviewScreenKt$SubscriptionOverviewScreen$5.selectBasePlan((MutableState)this.first,
                  (SubscriptionOverviewStateModel)this.second, (BasePlan)argument);
         // Every classId except 0 lands here, negative values included.
         default:
            return SubscriptionOverviewScreenKt$SubscriptionOverviewScreen$6.navigateToPlan((NavHostController)this.first,
                  (Subscription)this.second, (String)argument);
      }
   }
}

/*
 * Adapts three screen actions to one no-argument callback type. The constructor stores a single
 * captured value and a selector, and invoke casts that value to the type the chosen branch needs
 * and returns that branch's result.
 */
package quabevio.melvovio.fragments.subscriptions.views;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Runs one of several subscription screen callbacks, selected by classId.
public final class SubscriptionContextFunction0 implements Function0 {
   public final int classId;
   public final Object captured;

   /**
    * captured must match classId: a Context for 0 and 1, a MutableState for any other value, or
    * invoke throws ClassCastException.
    */
   public SubscriptionContextFunction0(Object captured, int classId) {
      this.classId = classId;
      this.captured = captured;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            return SubscriptionOverviewScreenKt$SubscriptionOverviewScreen$4.openEula((Context)this.captured);
         case 1:
            return SubscriptionOverviewScreenKt$SubscriptionOverviewScreen$4.openTermsOfUse((Context)this.captured);
         default:
            return SubscriptionInfoComponentKt$SubscriptionPrice$2$2.showPriceDialog((MutableState)this.captured);
      }
   }
}

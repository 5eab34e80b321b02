/*
 * Holds both arguments of one of three handlers until invoke runs, then casts them and returns
 * that handler's result.
 */
package quabevio.melvovio.fragments.subscriptions.views;

import quabevio.melvovio.fragments.subscriptions.data.ProductImage;
import quabevio.melvovio.fragments.subscriptions.data.TapActionImage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Runs one of several subscription screen callbacks, selected by classId.
public final class SubscriptionOverviewFunction0 implements Function0 {
   public final int classId;
   public final Object first;
   public final Object second;

   /**
    * The meaning of first and second depends on classId: for 0 they are a ProductImage and a
    * Function2, for 1 a Function1 and a TapActionImage, and otherwise two Function0 values for
    * navigateUp.
    */
   public SubscriptionOverviewFunction0(Object first, Object second, int classId) {
      this.classId = classId;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            return SubscriptionOverviewScreenKt$ProductSliderSection$1.onProductImageClick((ProductImage)this.first, (Function2)this.second);
         case 1:
            return SubscriptionOverviewScreenKt$ProductSliderSection$1.onTapActionImageClick((Function1)this.first, (TapActionImage)this.second);
         default:
            // Every classId other than 0 or 1 reaches this branch, so an unexpected selector runs
            // navigateUp instead of failing.
            return SubscriptionOverviewScreenKt$SubscriptionOverviewScreen$5.navigateUp((Function0)this.first, (Function0)this.second);
      }
   }
}

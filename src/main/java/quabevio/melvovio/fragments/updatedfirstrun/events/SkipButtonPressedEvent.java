/*
 * Carries product selections for a skipped first-run step. Callers either pass both arrays or pass
 * only the fragment.
 */
package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

public class SkipButtonPressedEvent extends BaseEvent
{

   long[] mProducts = null, mNotProducts = null;

   public SkipButtonPressedEvent(Fragment fragment)
   {
      super(fragment);
      // With only a fragment, both arrays start out empty rather than null, so callers can loop
      // over them without a null check.
      mProducts = new long[0];
      mNotProducts = new long[0];
   }

   public SkipButtonPressedEvent(Fragment fragment, long[] products, long[] notProducts)
   {
      super(fragment);
      mProducts = products;
      mNotProducts = notProducts;
   }

   public long[] getSelectedProducts()
   {
      return mProducts;
   }

   public long[] getNotSelectedProducts()
   {
      return mNotProducts;
   }

}

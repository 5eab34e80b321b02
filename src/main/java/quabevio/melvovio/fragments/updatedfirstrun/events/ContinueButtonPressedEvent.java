/*
 * Carries the selected and unselected product id arrays from a first-run screen, along with a flag
 * that says whether an account should be created.
 */
package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

public class ContinueButtonPressedEvent extends BaseEvent
{

   long[] mProducts, mNotProducts;
   /**
    * Defaults to false, but the only constructor always overwrites it with its argument.
    */
   boolean mCreateAccount = false;

   public ContinueButtonPressedEvent(Fragment fragment, long[] products, long[] notProducts, boolean createAccount)
   {
      super(fragment);
      mProducts = products;
      mNotProducts = notProducts;
      mCreateAccount = createAccount;
   }

   public long[] getSelectedProducts()
   {
      return mProducts;
   }

   public long[] getNotSelectedProducts()
   {
      return mNotProducts;
   }

   public boolean shouldCreateAccout ( )
   {
      return mCreateAccount;
   }

}

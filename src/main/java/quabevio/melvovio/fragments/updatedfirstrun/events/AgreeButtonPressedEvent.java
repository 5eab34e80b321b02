/*
 * Carries the sign-up details gathered on a first-run screen: email, user name, and arrays of
 * selected and unselected product ids. The password is not a constructor argument and is added
 * afterwards through setPassword.
 */
package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

public class AgreeButtonPressedEvent extends BaseEvent
{

   private String mEmail, mUserName, mPassword;
   long[] mProducts, mNotProducts;

   /**
    * The arrays are stored as passed, not copied. mPassword stays null until setPassword is
    * called.
    */
   public AgreeButtonPressedEvent(Fragment fragment, String email, String name, long[] products, long[] notProducts)
   {
      super(fragment);
      mEmail = email;
      mUserName = name;
      mProducts = products;
      mNotProducts = notProducts;
   }

   public void setPassword(String password)
   {
      mPassword = password;
   }

   public String getEmail()
   {
      return mEmail;
   }
   public String getUserName()
   {
      return mUserName;
   }
   public long[] getSelectedProducts ( )
   {
      return mProducts;
   }
   public long[] getNotSelectedProducts ( )
   {
      return mNotProducts;
   }
   public String getPassword()
   {
      return mPassword;
   }


}

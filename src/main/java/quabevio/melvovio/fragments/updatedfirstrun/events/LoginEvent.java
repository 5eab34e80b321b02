package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

/**
 * Posted on the first-run bus when the user signed in from a first-run page.
 */
public class LoginEvent extends BaseEvent
{
   public LoginEvent(Fragment fragment)
   {
      super(fragment);
   }
}

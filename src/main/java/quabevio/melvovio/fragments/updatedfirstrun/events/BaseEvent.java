package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

/**
 * Base of the first-run page button events: remembers the page fragment that sent it.
 */
public class BaseEvent
{
   private final Fragment mFragment;

   public BaseEvent(Fragment fragment)
   {
      mFragment = fragment;
   }

   public Fragment getFragment()
   {
      return mFragment;
   }
}

/*
 * Event that carries only the fragment it was raised from, handed to BaseEvent.
 */
package quabevio.melvovio.fragments.updatedfirstrun.events;

import android.support.v4.app.Fragment;

public class BackButtonPressedEvent extends BaseEvent
{

   public BackButtonPressedEvent(Fragment fragment)
   {
      super(fragment);
   }

}

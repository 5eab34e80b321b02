/*
 * Binds NotificationCenterFragment's container and radio group fields from a source view through
 * the finder, and reset sets both back to null.
 */
package quabevio.melvovio.fragments.notifications;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import quabevio.melvovio.R;

import butterknife.Views;

public class NotificationCenterFragment$$ViewInjector
{
  public static void inject(Views.Finder finder, final NotificationCenterFragment target, Object source)
  {
    View localView;
        localView = finder.findById(source, R.id.notification_fragments_container);
    // Both views are required: a missing id stops injection with IllegalStateException, and a
    // field assigned before the throw stays assigned.
    if (localView == null) {
      throw new IllegalStateException("Required view with id '" + "2131624375" + "' for field 'mFragmentContainer' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mFragmentContainer = ((FrameLayout)localView);
        localView = finder.findById(source, R.id.btnGroup);
    if (localView == null) {
      throw new IllegalStateException("Required view with id '" + "2131624329" + "' for field 'mRadioGroup' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mRadioGroup = ((RadioGroup)localView);
  }

  /**
   * Drops both references so the fragment holds no views from a discarded layout.
   */
  public static void reset(NotificationCenterFragment target) {
    target.mFragmentContainer = null;
    target.mRadioGroup = null;
  }
}

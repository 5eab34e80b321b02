/*
 * Hosts a NotificationsFragment pager in a dialog, passing it this fragment's own arguments and
 * serving as its Dismissable so the pager's close button closes the dialog. The factories write
 * the "urls", "position" and "ids" keys that the pager reads back; a key left out reads back as
 * null or 0. Each time the view is created, an analytics event is recorded.
 */
package quabevio.melvovio.fragments.notifications;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;

public class NotificationsDialogFragment extends DialogFragment implements NotificationsFragment.Dismissable {

  /**
   * One hard-coded URL with no position or ids: the pager opens at 0 and, with ids null, marks
   * nothing as read.
   */
  public static NotificationsDialogFragment newInstance() {
    NotificationsDialogFragment df = new NotificationsDialogFragment();
    Bundle args = new Bundle();
    String[] urls = new String[1];
    urls[0] = "https://www.publisher.example";
    args.putStringArray("urls", urls);
    df.setArguments(args);
    return df;
  }

  public static NotificationsDialogFragment newInstance(String[] urls, int position) {
    NotificationsDialogFragment df = new NotificationsDialogFragment();
    Bundle args = new Bundle();
    args.putStringArray("urls", urls);
    args.putInt("position", position);
    df.setArguments(args);
    return df;
  }

  public static NotificationsDialogFragment newInstance(String[] urls, int position, long[] ids) {
    NotificationsDialogFragment df = new NotificationsDialogFragment();
    Bundle args = new Bundle();
    args.putStringArray("urls", urls);
    args.putInt("position", position);
    args.putLongArray("ids", ids);
    df.setArguments(args);
    return df;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView;

    rootView = inflater.inflate(R.layout.notifications_fragment_container, container, false);

    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    // The child receives the same Bundle this dialog was created with.
    NotificationsFragment ndf = NotificationsFragment.newInstance(this.getArguments());
    ft.replace(R.id.notifications_fragment_frame, ndf);

    ft.commitAllowingStateLoss();
    // Without this, the pager's close button would have no target to dismiss.
    ndf.setDismissable(this);
    // Drops the title bar; the feature is requested while the view is still being created.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    QuabeVioApplication app = QuabeVioApplication.getInstance();
    app.getTracker().trackEvent("Notifications", "Open", false);

    return rootView;
  }

  @Override
  public void dismiss() {
    // Closes the underlying Dialog directly instead of going through the fragment's own dismissal.
    getDialog().dismiss();
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Adds the fragment in its own transaction; allowing state loss lets this run even after the
    // host has saved its state.
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    ft.commitAllowingStateLoss();
  }

}

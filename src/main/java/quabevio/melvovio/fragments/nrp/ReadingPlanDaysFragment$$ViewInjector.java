/*
 * Fills and clears the fragment's spinner field: inject looks the view up by id in source and
 * stores it, and throws IllegalStateException when no such view exists.
 */
package quabevio.melvovio.fragments.nrp;

import android.view.View;
import android.widget.ProgressBar;

import quabevio.melvovio.R;

import butterknife.Views;

public class ReadingPlanDaysFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final quabevio.melvovio.fragments.nrp.ReadingPlanDaysFragment target, Object source) {
    View view;
      view = finder.findById(source, R.id.progressSpinner);
      if (view == null) {
        throw new IllegalStateException("Required view with id '2131297047' for field 'spinner' was not found. If this field binding is optional add '@Optional'.");
      }
      target.spinner = (android.widget.ProgressBar) view;
  }

  /**
   * Drops the reference so the view can be released.
   */
  public static void reset(quabevio.melvovio.fragments.nrp.ReadingPlanDaysFragment target) {
    target.spinner = null;
  }
}

/*
 * Binds a ReadingPlanDaysFragment's progress spinner field to its view found in the given source,
 * and clears that binding in reset.
 */
package quabevio.melvovio.fragments.readingplans;

import android.view.View;
import android.widget.ProgressBar;

import quabevio.melvovio.R;

import butterknife.Views;

public class ReadingPlanDaysFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final ReadingPlanDaysFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.progressSpinner);
    // A missing spinner view stops injection with an exception rather than leaving the field null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131624448" + "' for field 'spinner' was not found. If this field binding is optional add '@Optional'.");
    }
    target.spinner = (ProgressBar) view;
  }

  public static void reset(ReadingPlanDaysFragment target) {
    target.spinner = null;
  }
}

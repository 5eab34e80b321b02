/*
 * Binds the five views that VerseChooserListFragment declares with @InjectView, looking each one
 * up under a layout root. inject finds each id through the Finder, throws IllegalStateException
 * when a view is absent, and casts it into the matching field. reset nulls the same fields again.
 * inject must run before the fragment touches its quick-jump buttons or list.
 */
package quabevio.melvovio.fragments.verseChooser;

import android.view.View;
import android.widget.ListView;

import quabevio.melvovio.R;
import quabevio.melvovio.views.QuickJumpButton;

import butterknife.Views;

public class VerseChooserListFragment$$ViewInjector {
  /**
   * Lookups run in field order, so the first missing view aborts the bind and leaves later fields
   * unset while earlier ones are already assigned. A view of the wrong type fails at its cast with
   * ClassCastException.
   */
  public static void inject(Views.Finder finder, final quabevio.melvovio.fragments.verseChooser.VerseChooserListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.qjBook);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624678' for field 'mQjBook' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjBook = (QuickJumpButton) view;
    view = finder.findById(source, R.id.qjChapter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624679' for field 'mQjChapter' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjChapter = (QuickJumpButton) view;
    view = finder.findById(source, R.id.qjVerse);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624680' for field 'mQjVerse' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjVerse = (QuickJumpButton) view;
    view = finder.findById(source, R.id.qjBrowseDictionary);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624682' for field 'mQjDitionary' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjDitionary = (QuickJumpButton) view;
    view = finder.findById(source, R.id.listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624683' for field 'mList' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mList = (ListView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so the fragment holds no references to these views
   * until inject runs again.
   */
  public static void reset(quabevio.melvovio.fragments.verseChooser.VerseChooserListFragment target) {
    target.mQjBook = null;
    target.mQjChapter = null;
    target.mQjVerse = null;
    target.mQjDitionary = null;
    target.mList = null;
  }
}

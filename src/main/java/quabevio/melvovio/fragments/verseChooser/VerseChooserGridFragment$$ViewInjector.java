/*
 * Binds the fragment's three quick-jump buttons and its list view by looking up their ids in the
 * given source view, and clears those fields again on reset.
 */
package quabevio.melvovio.fragments.verseChooser;

import android.view.View;
import android.widget.ListView;

import quabevio.melvovio.R;
import quabevio.melvovio.views.QuickJumpButton;

import butterknife.Views;

public class VerseChooserGridFragment$$ViewInjector
{
  /**
   * Each lookup must find its view, or an IllegalStateException stops the binding. The source
   * layout therefore has to contain all four ids.
   */
  public static void inject(Views.Finder finder, final quabevio.melvovio.fragments.verseChooser.VerseChooserGridFragment target, Object source)
  {
    View view;
    view = finder.findById(source, R.id.qjBook);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624678' for field 'mQjBook' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjBook = (QuickJumpButton)view;
    view = finder.findById(source, R.id.qjChapter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624679' for field 'mQjChapter' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjChapter = (QuickJumpButton)view;
    view = finder.findById(source, R.id.qjVerse);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624680' for field 'mQjVerse' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mQjVerse = (QuickJumpButton)view;
    view = finder.findById(source, R.id.listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131624683' for field 'mList' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mList = (ListView)view;
  }

  /**
   * Sets all four bound fields back to null, so the fragment stops referencing those views.
   */
  public static void reset(quabevio.melvovio.fragments.verseChooser.VerseChooserGridFragment target)
  {
    target.mQjBook = null;
    target.mQjChapter = null;
    target.mQjVerse = null;
    target.mList = null;
  }
}

/*
 * Finds six views of the login-fork fragment by id in the given source and stores each in the
 * matching field, cast to that field's type. Any view that is not found stops the binding with an
 * IllegalStateException that names the field. reset sets the same six fields back to null. The
 * fragment calls inject through Views.inject in onCreateView.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.view.View;

import quabevio.melvovio.R;

import butterknife.Views;

public class OfferingFragment_Page_LoginFork$$ViewInjector {
  public static void inject(Views.Finder finder, final quabevio.melvovio.fragments.updatedfirstrun.OfferingFragment_Page_LoginFork target, Object source) {
    // One variable is reused for every lookup, and each lookup is checked for null before it is
    // assigned.
    View view;
    view = finder.findById(source, R.id.back);
    // Fields assigned before a failing lookup stay set; the fields after it are left untouched.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296373' for field 'mBack' was not found. If this field binding is optional add '@Optional'.");
    }
    // The cast follows the null check, so a view of a different type fails with ClassCastException
    // instead.
    target.mBack = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.email);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296667' for field 'mEmail' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mEmail = (android.widget.EditText) view;
    view = finder.findById(source, R.id.password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297010' for field 'mPassword' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mPassword = (android.widget.EditText) view;
    view = finder.findById(source, R.id.skip);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297175' for field 'mSkip' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mSkip = (android.widget.Button) view;
    view = finder.findById(source, R.id.login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296858' for field 'mLoginButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mLoginButton = (android.widget.Button) view;
    view = finder.findById(source, R.id.progress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131297044' for field 'mProgress' was not found. If this field binding is optional add '@Optional'.");
    }
    target.mProgress = (android.view.View) view;
  }

  /**
   * Clears the same fields that inject sets, so the fragment no longer holds its views; listeners
   * set on those views are not touched.
   */
  public static void reset(quabevio.melvovio.fragments.updatedfirstrun.OfferingFragment_Page_LoginFork target) {
    target.mBack = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mSkip = null;
    target.mLoginButton = null;
    target.mProgress = null;
  }
}

/*
 * Routes a text field's editor action to one of three fragment handlers chosen by id, casting the
 * stored fragment to the type that handler takes.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Fragment fragment;
    public final int id;

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        // Ids 0 and 1 need a LoginFragment, and any other id needs a ReadingPlanInfoFragment; a
        // mismatched fragment throws ClassCastException. The handler's result is returned as
        // whether the action was consumed.
        switch (this.id) {
            case 0:
                return LoginFragment.onFirstNameEditorAction((LoginFragment) this.fragment, textView, n, keyEvent);
            case 1:
                return LoginFragment.onPasswordEditorAction((LoginFragment) this.fragment, textView, n, keyEvent);
            default:
                return ReadingPlanInfoFragment.onNameEditorAction((ReadingPlanInfoFragment) this.fragment, textView, n, keyEvent);
        }
    }

    public EditorActionHandler(Fragment fragment, int n) {
        this.id = n;
        this.fragment = fragment;
    }
}

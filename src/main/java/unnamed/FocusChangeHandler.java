/*
 * Routes a view's focus change by kind: 0 goes to the login password handler, 1 to the login email
 * handler, and any other value to DateSelector.v with target cast to an EditText array. A target
 * of the wrong type for its kind throws ClassCastException on the first focus change.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import quabevio.melvovio.fragments.LoginFragment;

import com.google.android.material.datepicker.DateSelector;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                LoginFragment.onPasswordFocusChanged((LoginFragment) this.target, view, z);
                return;
            case 1:
                LoginFragment.onEmailFocusChanged((LoginFragment) this.target, view, z);
                return;
            default:
                DateSelector.v((EditText[]) this.target, view, z);
                return;
        }
    }
}

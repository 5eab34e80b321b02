/*
 * Wraps a view and an action id in a Runnable that, when run, passes the view to one of three
 * static helpers.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.LoginFragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

public final class ViewRunnable implements Runnable {
    public final int actionId;
    public final View view;

    public ViewRunnable(View view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    @Override
    public final void run() {
        // Id 0 calls BottomAppBar.a and id 1 calls DateSelector.e0. Any other id has LoginFragment
        // hide the soft keyboard for the view.
        switch (this.actionId) {
            case 0:
                BottomAppBar.a(this.view);
                return;
            case 1:
                DateSelector.e0(this.view);
                return;
            default:
                LoginFragment.hideSoftKeyboardView(this.view);
                return;
        }
    }
}

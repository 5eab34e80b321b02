/*
 * Routes clicks from the login screen views to one of six static LoginFragment handlers, each of
 * which receives the stored fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.LoginFragment;

public final class LoginClickListener implements View.OnClickListener {
    public final int classId;
    public final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        // Values 0 to 4 select submit login, create-account form, login form, submit new account
        // and back; any other value, including a negative one, selects skip.
        switch (this.classId) {
            case 0:
                LoginFragment.submitLogin(this.fragment, view);
                return;
            case 1:
                LoginFragment.showCreateAccountForm(this.fragment, view);
                return;
            case 2:
                LoginFragment.showLoginForm(this.fragment, view);
                return;
            case 3:
                LoginFragment.submitNewAccount(this.fragment, view);
                return;
            case 4:
                LoginFragment.onBackClicked(this.fragment, view);
                return;
            default:
                LoginFragment.onSkipClicked(this.fragment, view);
                return;
        }
    }

    public LoginClickListener(LoginFragment loginFragment, int i) {
        this.classId = i;
        this.fragment = loginFragment;
    }
}

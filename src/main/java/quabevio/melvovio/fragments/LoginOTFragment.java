/*
 * Serves as one screen for both logging in and creating an account, switching between the two
 * modes by showing and hiding views, with mCreateAccount as the shared mode flag. onCreateView
 * inflates and wires every view, fills the fields from the stored keychain credentials, and starts
 * two asynchronous consent loads whose results are applied on the UI thread. The Login and Create
 * buttons copy the field text into mUsername, mPassword and the LoginManager, then start the
 * matching account action along with the newsletter switch. As the manager's listener, the
 * fragment shows status messages, the progress indicator, a restart prompt and account web pages.
 * A page event removes the overlaid web view and forwards its URL with the current field text.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentBurgerMenu;
import quabevio.melvovio.consent.TrustRegionHolder;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.LoginRestartUtil;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.AccountInteractionWebView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

import unnamed.AccountUrls;
import unnamed.ConsentSettings;
import unnamed.LocalizedTextProperty;
import unnamed.MutableOTString;
import unnamed.TextString;

public class LoginOTFragment extends OTFragment implements TextWatcher, LoginManager.LoginListener, AccountInteractionWebView.HandlesWebPageEvent {
    /**
     * Original text colours of the confirmation field, captured before onTextChanged can tint it
     * red, so a matching entry restores them.
     */
    private ColorStateList editColor;
    private View mBack;
    private TextView mLegal;
    private View mLoginButtonLinearlayout;
    private LoginManager mLoginManager;
    private View mNewUserButtonLinearlayout;
    private View mProgress;
    private TextView mSubscriptionLabel;
    private SwitchCompat mSwitch;
    /**
     * The same view as mRootView cast to ViewGroup; account web views are added to and removed
     * from it.
     */
    private ViewGroup mRoot = null;
    private AutoCompleteTextView mEmailAddressEditText = null;
    private EditText mPasswordEditText = null;
    private EditText mPasswordConfirmationEditText = null;
    private Button mLoginButton = null;
    private Button mNewUserButton = null;
    private Button mCancelButton = null;
    private Button mCreateButton = null;
    private LinearLayout mResetProgress = null;
    /**
     * Credentials last taken from the fields or the keychain; showAnonymousInteractionPageForUrl
     * passes these stored values, not the live field text.
     */
    private String mUsername = null;
    private String mPassword = null;
    /**
     * Read by the layout listener and by updateSwitchData; set from the "create-account" argument
     * and by the New User and Cancel buttons.
     */
    private boolean mCreateAccount = false;

    /**
     * Every path that adds a web view removes the previous one first, so at most one is attached
     * to mRoot.
     */
    AccountInteractionWebView webview = null;

    /**
     * The view starts in login mode, with the confirmation field, create buttons, legal text and
     * New User hidden; the layout listener and the consent callback may then reveal parts of it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.mCreateAccount = args.getBoolean("create-account");
        }
        // The fragment passes itself as the manager's listener, so the callbacks below are driven
        // by the manager.
        this.mLoginManager = new LoginManager(this, getActivity(), null, null);
        // Keeps this fragment instance and its fields across configuration changes, while the
        // views are rebuilt on each call here.
        setRetainInstance(true);
        this.mRootView = inflater.inflate(R.layout.fragment_login, container, false);
        this.mRoot = (ViewGroup) this.mRootView;
        this.mSubscriptionLabel = this.mRoot.findViewById(R.id.subscription_label);
        this.mBack = this.mRootView.findViewById(R.id.back);
        this.mBack.setOnClickListener(v -> onBackPressed());
        this.mLegal = this.mRootView.findViewById(R.id.newsletter_legal);
        this.mSwitch = (SwitchCompat) this.mRootView.findViewById(R.id.subscription_switch);
        // Runs after the first layout pass, so the create-account click happens once the views
        // exist; it then removes itself so later layouts do not repeat the click.
        this.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (LoginOTFragment.this.mCreateAccount) {
                    LoginOTFragment.this.mNewUserButton.performClick();
                }
                // removeOnGlobalLayoutListener arrived in API 16, so older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    LoginOTFragment.this.mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    LoginOTFragment.this.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        this.mProgress = UIUtils.findView(this.mRootView, R.id.progress);
        this.mEmailAddressEditText = (AutoCompleteTextView) UIUtils.findView(this.mRootView, R.id.username_edittext);
        this.mResetProgress = (LinearLayout) this.mRootView.findViewById(R.id.progress_reset_password);
        this.mPasswordEditText = (EditText) UIUtils.findView(this.mRootView, R.id.password_edittext);
        this.mPasswordEditText.addTextChangedListener(this);
        this.mPasswordEditText.setOnEditorActionListener((v, i, keyEvent) -> {
            // 5 and 6 are EditorInfo.IME_ACTION_NEXT and IME_ACTION_DONE, which New User and
            // Cancel set: Next moves to the confirmation field, and Done submits a login.
            // Returning false keeps the default handling.
            if (i == 5) {
                LoginOTFragment.this.mPasswordEditText.clearFocus();
                LoginOTFragment.this.mPasswordConfirmationEditText.requestFocus();
            } else if (i == 6) {
                LoginOTFragment.this.mLoginButton.callOnClick();
            }
            return false;
        });
        this.mPasswordConfirmationEditText = (EditText) UIUtils.findView(this.mRootView, R.id.confirmpassword_edittext);
        this.mPasswordConfirmationEditText.addTextChangedListener(this);
        this.mPasswordConfirmationEditText.setOnEditorActionListener((v, i, keyEvent) -> {
            // Any editor action on the confirmation field submits account creation.
            LoginOTFragment.this.mCreateButton.callOnClick();
            return false;
        });
        this.editColor = this.mPasswordConfirmationEditText.getTextColors();
        this.mNewUserButtonLinearlayout = UIUtils.findView(this.mRootView, R.id.newuser_button_linearlayout);
        this.mLoginButtonLinearlayout = UIUtils.findView(this.mRootView, R.id.login_button_linearlayout);
        this.mLoginButton = (Button) UIUtils.findView(this.mRootView, R.id.longin_button);
        this.mLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryDelegate.Companion.logEvent("Account View - Login to Account Requested");

                LoginOTFragment.this.mUsername = LoginOTFragment.this.mEmailAddressEditText.getText().toString();
                LoginOTFragment.this.mPassword = LoginOTFragment.this.mPasswordEditText.getText().toString();
                LoginOTFragment.this.mLoginManager.setUsername(LoginOTFragment.this.mUsername);
                LoginOTFragment.this.mLoginManager.setPassword(LoginOTFragment.this.mPassword);
                // The switch is passed even in login mode, where it is hidden but its checked
                // state was still set by updateSwitchData.
                LoginOTFragment.this.mLoginManager.initiateAccountAction(LoginManager.OTAccountAction.ACTION_LOGIN, LoginManager.newsletterChoice(LoginOTFragment.this.mSwitch));
            }
        });
        this.mNewUserButton = (Button) UIUtils.findView(this.mRootView, R.id.newuser_button);
        this.mNewUserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switches to creation mode: the confirmation field and create buttons appear and
                // the login buttons go. The password key becomes Next
                // so typing flows into the confirmation.
                LoginOTFragment.this.mCreateAccount = true;
                LoginOTFragment.this.mPasswordConfirmationEditText.setVisibility(View.VISIBLE);
                LoginOTFragment.this.mNewUserButtonLinearlayout.setVisibility(View.VISIBLE);
                LoginOTFragment.this.mLoginButtonLinearlayout.setVisibility(View.GONE);
                LoginOTFragment.this.mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                LoginOTFragment.this.mPasswordEditText.clearFocus();
                LoginOTFragment.this.mLegal.setVisibility(View.VISIBLE);

                // Called after the flag is set because the switch visibility depends on it.
                LoginOTFragment.this.updateSwitchData();
            }
        });
        this.mNewUserButtonLinearlayout = UIUtils.findView(this.mRootView, R.id.newuser_button_linearlayout);
        this.mCancelButton = (Button) this.mRootView.findViewById(R.id.cancel_button);
        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Undoes New User: the login buttons return, and the password key goes back to
                // Done so it submits a login.
                LoginOTFragment.this.mCreateAccount = false;
                LoginOTFragment.this.mLoginButtonLinearlayout.setVisibility(View.VISIBLE);
                LoginOTFragment.this.mPasswordConfirmationEditText.setVisibility(View.GONE);
                LoginOTFragment.this.mNewUserButtonLinearlayout.setVisibility(View.GONE);
                LoginOTFragment.this.mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                LoginOTFragment.this.mPasswordEditText.clearFocus();
                LoginOTFragment.this.mLegal.setVisibility(View.GONE);
                LoginOTFragment.this.updateSwitchData();
            }
        });
        this.mCreateButton = (Button) UIUtils.findView(this.mRootView, R.id.create_button);
        this.mCreateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginOTFragment.this.mUsername = LoginOTFragment.this.mEmailAddressEditText.getText().toString();
                LoginOTFragment.this.mPassword = LoginOTFragment.this.mPasswordEditText.getText().toString();
                String password2 = LoginOTFragment.this.mPasswordConfirmationEditText.getText().toString();
                // An empty password reports a creation error; otherwise creation starts only when
                // the confirmation matches exactly, and a mismatch reports its own error.
                if (LoginOTFragment.this.mPassword.length() == 0) {
                    LoginOTFragment.this.setStatus(R.string.account_create_error, true);
                } else if (LoginOTFragment.this.mPassword.contentEquals(password2)) {
                    FlurryDelegate.Companion.logEvent("Account Create - Account Creation Requested");

                    LoginOTFragment.this.mLoginManager.setUsername(LoginOTFragment.this.mUsername);
                    LoginOTFragment.this.mLoginManager.setPassword(LoginOTFragment.this.mPassword);
                    LoginOTFragment.this.mLoginManager.initiateAccountAction(LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT, LoginManager.newsletterChoice(LoginOTFragment.this.mSwitch));
                } else {
                    LoginOTFragment.this.setStatus(R.string.password_mismatch_error, true);
                }
            }
        });
        this.mPasswordConfirmationEditText.setVisibility(View.GONE);
        this.mNewUserButtonLinearlayout.setVisibility(View.GONE);
        // Stored credentials overwrite the fields before the switch state is applied.
        populate();
        updateSwitchData();

        // A zero mToolbarID means none was chosen, so the generic no-options toolbar layout is
        // used.
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic_no_options;
        mToolbarView = inflater.inflate(mToolbarID, null);
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        // The toolbar back button pops the fragment just as mBack does.
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The host toolbar and its shadow are hidden for either host activity type, since this
        // screen has its own back control.
        if (inActivity()) {
            ((OTFragmentActivity) getActivity()).hideToolbar();
            ((OTFragmentActivity) getActivity()).hideToolbarShadow();
        } else if (inBurgerMenu()) {
            ((OTFragmentBurgerMenu) getActivity()).hideToolbar();
            ((OTFragmentBurgerMenu) getActivity()).hideToolbarShadow();
        }

        // The loaded region is passed to TrustRegionHolder on the UI thread; if the fragment has
        // lost its activity by the time the load finishes, the result is dropped.
        ConsentSettings.loadAsync(region -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    TrustRegionHolder.Companion.invoke_3(region);
                });
            }
        });

        LoginManager.linkPrivacyPolicy(mLegal);

        // Legal text shows only in creation mode. New User stays hidden until the callback below
        // finds the region settings loaded.
        mLegal.setVisibility(View.GONE);
        mNewUserButton.setVisibility(View.GONE);

        // New User appears only if ConsentSettings.loaded is true when this callback runs;
        // otherwise it stays hidden.
        ConsentSettings.loadAsync(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (ConsentSettings.loaded) {
                        mNewUserButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        FlurryDelegate.Companion.logEvent("Account View - View Loaded");

        return this.mRootView;
    }

    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground so it does not stay over the
        // next screen.
        UIUtils.hideSoftKeyboard(this.mPasswordEditText);
    }

    /**
     * Missing keychain entries become empty strings, so the fields never receive null.
     */
    private void populate() {
        String password = "";
        otPasswordManager keychain = otReaderSettings.Instance().GetPasswordManager();
        otString storedName = keychain.GetMelvoVioUserName();
        String username = (storedName != null ? storedName.toString() : "");
        otString storedPassword = keychain.GetMelvoVioPassword();
        if (storedPassword != null) {
            password = storedPassword.toString();
        }
        this.mUsername = username;
        this.mPassword = password;
        this.mEmailAddressEditText.setText(this.mUsername);
        this.mPasswordEditText.setText(this.mPassword);
    }

    /**
     * Does nothing when no newsletter info is loaded, leaving the switch as it was.
     */
    private void updateSwitchData() {
        LocalizedTextProperty subInfo = ConsentSettings.getSharedInstance().newsletter;
        if (subInfo != null) {
            int visibility;
            // The switch and its label show only in creation mode, and only when the newsletter
            // choice is explicit. Their checked state and text are set even while hidden.
            if (subInfo.isModified && this.mCreateAccount) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            this.mSwitch.setVisibility(visibility);
            this.mSwitch.setChecked(subInfo.isLocalized);
            this.mSubscriptionLabel.setVisibility(visibility);
            // Shows no label text when the newsletter info has no localized text.
            this.mSubscriptionLabel.setText(subInfo.localizedText != null ? subInfo.localizedText.GetString() : null);
        }
    }

    private void setStatus(int resid, boolean error) {
        String statusText = getString(resid);
        // Errors use the alert style and other messages the info style.
        Crouton.makeText(getActivity(), statusText, error ? Style.ALERT : Style.INFO).show();
    }

    /**
     * Both password fields share this watcher, and it compares the whole texts after each change.
     * For example, password "abc" with confirmation "ab" turns the confirmation red, and typing
     * "c" restores editColor. While the confirmation is hidden, its colour is left unchanged.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = this.mPasswordEditText.getText().toString();
        String confirmation = this.mPasswordConfirmationEditText.getText().toString();
        if (this.mPasswordConfirmationEditText.getVisibility() == View.VISIBLE) {
            if (confirmation.contentEquals(password)) {
                this.mPasswordConfirmationEditText.setTextColor(this.editColor);
            } else {
                this.mPasswordConfirmationEditText.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Removes the overlaid web view before handing the URL and the current field text to the
     * manager.
     */
    public void handleWebPageEvent(String url) {
        if (this.webview != null) {
            this.mRoot.removeView(this.webview);
            this.webview = null;
        }
        TextString userName = TextString.fromString(this.mEmailAddressEditText.getText().toString());
        TextString usepassword = TextString.fromString(this.mPasswordEditText.getText().toString());
        this.mSwitch.isChecked();
        this.mLoginManager.setUsername(userName.value);
        this.mLoginManager.setPassword(usepassword.value);
        new MutableOTString();
        this.mLoginManager.executeWebPageEvent(url, LoginManager.newsletterChoice(this.mSwitch));
    }

    public void showcredentialAnonymousAccountPage() {
        // Nothing is shown when no URL is available.
        TextString url = AccountUrls.credentialAnonymousUrl() != null ? new TextString(AccountUrls.credentialAnonymousUrl()) : null;
        if (url != null) {
            showAnonymousInteractionPageForUrl(url);
        }
    }

    public void showMergeAnonymousAccountPage() {
        TextString url = AccountUrls.mergeAnonymousUrl() != null ? new TextString(AccountUrls.mergeAnonymousUrl()) : null;
        if (url != null) {
            showAnonymousInteractionPageForUrl(url);
        }
    }

    public void unregisterForContextMenu(View context) {
        super.unregisterForContextMenu(context);
    }

    public void setStatusText(final String status) {
        try {
            // Clears queued messages so only the latest status is visible; any failure while
            // showing it is logged to Crashlytics instead of propagating.
            Crouton.cancelAllCroutons();
            Crouton.makeText(getActivity(), status, Style.INFO).show();
        } catch (Throwable e) {
            CrashlyticsDelegate.Companion.logException(e);
        }
    }

    public void showActivityIndicator() {
       // The keyboard is hidden 100 ms later through a post on the view, while the indicator
       // appears at once.
       hideSoftKeyBoard(mProgress);
       mProgress.setVisibility(View.VISIBLE);
    }

    public void hideActivityIndicator() {
       mProgress.setVisibility(View.GONE);
    }

    private void hideSoftKeyBoard(final View _view) {
        _view.postDelayed(new Runnable() {
            public void run() {
                UIUtils.hideSoftKeyboard(_view);
            }
        }, 100);
    }

    private void showAnonymousInteractionPageForUrl(TextString url) {
        if (this.webview != null) {
            this.mRoot.removeView(this.webview);
            this.webview = null;
        }
        // The page is overlaid on the login views, using the stored username and password instead
        // of the current field text.
        this.webview = new AccountInteractionWebView(getActivity(), url.value, this.mUsername, this.mPassword, this);
        this.mRoot.addView(this.webview);
    }

    public void promptToRestart() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so Close, which passes true to
        // LoginRestartUtil.onSuccess, is the only way out.
        alert.setMessage(getString(R.string.account_change_restart)).setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LoginRestartUtil.onSuccess(LoginOTFragment.this.getActivity(), true);
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public void reset() {
    }

    public void successCallback() {
        FlurryDelegate.Companion.logEvent("Account View - Login Success");

        // A successful account action closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    public void failureCallback() {
    }

    public void onBackPressed() {
        // Removes only this fragment from its container's stack.
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    public void afterTextChanged(Editable arg0) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}

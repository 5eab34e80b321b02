/*
 * Drives the first-run account page, where the user can sign in, create an account or skip. The
 * arguments it was created with decide which of these controls appear. Button clicks hand the
 * typed or preset credentials to a LoginManager, which is given this fragment as its listener for
 * status text and the progress indicator. Account pages can open in an embedded web view, whose
 * page events go back to the LoginManager with fresh credentials. The fragment registers with the
 * default EventBus in onCreate and unregisters in onDestroy so that a LoginSuccessEvent can be
 * relayed to the first-run bus as a LoginEvent; Skip posts a SkipButtonPressedEvent there instead.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;
import quabevio.melvovio.fragments.updatedfirstrun.events.LoginEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.SkipButtonPressedEvent;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.AccountInteractionWebView;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.ref.WeakReference;

import unnamed.AccountUrls;
import unnamed.AppLog;
import unnamed.EncodedString;
import unnamed.Session;

public class OfferingFragment_Page_Three extends Fragment implements LoginManager.LoginListener,
        AccountInteractionWebView.HandlesWebPageEvent {

    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call; weak, so
     * it does not keep the activity alive.
     */
    private static WeakReference<FragmentActivity> activity;
    /**
     * Product id arrays from the "products" and "notproducts" arguments; they are passed on
     * unchanged in the skip event.
     */
    long[] mProducts;
    long[] mNotProducts;
    private View mProgress;
    private RelativeLayout mRoot;
    private String mPresetEmail;
    private String mPresetUserName;
    /**
     * Read after mForceCreateAccount in onCreateView, so it has no effect when that flag is also
     * set.
     */
    private boolean mForceLogin = false;
    /**
     * At most one web view is attached; the old one is removed before a new one is shown and again
     * when a page event arrives.
     */
    private AccountInteractionWebView webview = null;
    private boolean mForceCreateAccount = false;

    EditText mEmailView, mPasswordView, mVerifyView;
    LoginManager mLoginManager;

    /**
     * A non-null email selects create-account mode with the email field hidden; a user name with
     * no email selects login mode.
     */
    public static final String EMAIL_ADDRESS_KEY = "EMAIL_ADDRESS_KEY";
    public static final String USER_NAME_KEY = "USER_NAME_KEY";

    /**
     * Stores the activity in the shared static reference and attaches args, which onCreate reads.
     */
    public static OfferingFragment_Page_Three newInstance(FirstRunActivity a, Bundle args) {

        activity = new WeakReference<FragmentActivity>(a);
        OfferingFragment_Page_Three fragment = new OfferingFragment_Page_Three();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the presets stay null and both flags stay false, which gives the plain
        // create-account layout.
        Bundle args = getArguments();
        if (args != null) {
            mPresetEmail = args.getString(EMAIL_ADDRESS_KEY);
            mPresetUserName = args.getString(USER_NAME_KEY);
            this.mProducts = getArguments().getLongArray("products");
            this.mNotProducts = getArguments().getLongArray("notproducts");
            this.mForceLogin = getArguments().getBoolean("forcelogin", false);
            this.mForceCreateAccount = getArguments().getBoolean("forcecreateaccount", false);
        }
        // Needed for onEvent(LoginSuccessEvent) to be delivered; it is balanced by the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = (RelativeLayout) inflater.inflate(R.layout.fragment_offerings_page_three,
                container, false);

        // A new manager is built each time the view is created, with this fragment as its
        // listener.
        mLoginManager = new LoginManager(this, getActivity(), null, null);

        mRoot.findViewById(R.id.image_view);
        TextView content = (TextView) mRoot.findViewById(R.id.content_text_view);
        mProgress = mRoot.findViewById(R.id.progress);
        mEmailView = (EditText) mRoot.findViewById(R.id.email_edit);
        mPasswordView = (EditText) mRoot.findViewById(R.id.password_edit);
        mVerifyView = (EditText) mRoot.findViewById(R.id.verify_password_edit);

        Button skip = (Button) mRoot.findViewById(R.id.skip);
        Button login = (Button) mRoot.findViewById(R.id.login);
        Button create = (Button) mRoot.findViewById(R.id.create_account);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirstRunEventBus.getDefault()
                        .post(new SkipButtonPressedEvent(OfferingFragment_Page_Three.this,
                                mProducts, mNotProducts));
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login takes the username straight from the email field, unlike create, which
                // uses getCorrectUsername.
                String username = mEmailView.getText().toString();
                String password = mPasswordView.getText().toString();

                mLoginManager.setUsername(username);
                mLoginManager.setPassword(password);
                mLoginManager.initiateAccountAction(LoginManager.OTAccountAction.ACTION_LOGIN);
            }
        });

        create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String username = getCorrectUsername();
                String password = mPasswordView.getText().toString();
                String verify = mVerifyView.getText().toString();

                // An empty password is rejected before the comparison, so an empty password and an
                // empty verify field never count as a match.
                if (password.length() == 0) {
                    setStatus(R.string.account_create_error, true);
                } else if (password.contentEquals(verify)) {
                    mLoginManager.setUsername(username);
                    mLoginManager.setPassword(password);
                    mLoginManager.initiateAccountAction(LoginManager.OTAccountAction.ACTION_CREATE_ACCOUNT);
                } else {
                    setStatus(R.string.password_mismatch_error, true);
                }
            }
        });

        // Force-create, or no presets at all, gives create mode with an email field. Force-login
        // or a preset user name gives login mode with the name filled in. A preset email alone
        // gives create mode with the email field hidden. For example, email "a@b" with no flags
        // hides the email field and Login and shows message 1.
        if (!mForceCreateAccount) {
            if (mForceLogin) {
                mVerifyView.setVisibility(View.GONE);
                create.setVisibility(View.GONE);
                mEmailView.setText(mPresetUserName);
                content.setText(R.string.first_run3_msg2);
            } else if (mPresetEmail != null) {
                mEmailView.setVisibility(View.GONE);
                login.setVisibility(View.GONE);
                content.setText(R.string.first_run3_msg1);
            } else if (mPresetUserName != null) {
                mVerifyView.setVisibility(View.GONE);
                create.setVisibility(View.GONE);
                mEmailView.setText(mPresetUserName);
                content.setText(R.string.first_run3_msg2);
            } else {
                login.setVisibility(View.GONE);
                content.setText(R.string.first_run3_msg3);
            }
        } else {
            login.setVisibility(View.GONE);
            content.setText(R.string.first_run3_msg3);
        }

        return mRoot;
    }

    /**
     * Errors use the alert style and everything else uses the info style.
     */
    final void setStatus(int resid, boolean error) {
        Crouton.makeText(getActivity(), getString(resid), error ? Style.ALERT : Style.INFO).show();
    }

    /**
     * Precedence is the preset email, then the preset user name, then the typed text, which is
     * used only when both presets are null. For example, email "x" with user name "y" returns "x".
     */
    final String getCorrectUsername() {
        String username = "";
        if (mPresetEmail == null && mPresetUserName == null)
            username = mEmailView.getText().toString();
        else if (mPresetEmail != null)
            username = mPresetEmail;
        else if (mPresetUserName != null)
            username = mPresetUserName;
        else
            AppLog.getInstance().log("Warning: no username or email available to register.");

        return username;
    }

    /**
     * Called by the web view. Removes the web view, reloads the credentials, resets Session, and
     * only then lets the LoginManager act on the url.
     */
    public void handleWebPageEvent(String url) {
        if (webview != null) {
            mRoot.removeView(webview);
            webview = null;
        }

        EncodedString username = EncodedString.from(getCorrectUsername());
        EncodedString password = EncodedString.from(mPasswordView.getText().toString());

        mLoginManager.setUsername(username.toPlainString());
        mLoginManager.setPassword(password.toPlainString());

        Session.reset();

        mLoginManager.executeWebPageEvent(url);
    }

    /**
     * Does nothing when no page URL is available.
     */
    public void showcredentialAnonymousAccountPage() {
        EncodedString page = AccountUrls.getAnonymousAccountPage();
        if (page != null)
            showAnonymousInteractionPageForUrl(page);
    }

    public void showMergeAnonymousAccountPage() {
        EncodedString page = AccountUrls.getMergeAccountPage();
        if (page != null)
            showAnonymousInteractionPageForUrl(page);
    }

    public void unregisterForContextMenu(View v) {
        super.unregisterForContextMenu(v);
    }

    /**
     * Cancels pending croutons first so that only the newest status message is shown.
     */
    public void setStatusText(String txt) {
        AppLog.getInstance().log(txt);
        Crouton.cancelAllCroutons();
        Crouton.makeText(getActivity(), txt, Style.INFO).show();
    }

    public void showActivityIndicator() {
        // Hiding the keyboard is posted with a 100 ms delay on the progress view.
        hideSoftKeyBoard(mProgress);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideActivityIndicator() {
        mProgress.setVisibility(View.GONE);
    }

    public void promptToRestart() {
    }

    /**
     * Credentials come straight from the text fields, unlike handleWebPageEvent, which uses
     * getCorrectUsername.
     */
    private void showAnonymousInteractionPageForUrl(EncodedString url) {
        if (webview != null) {
            mRoot.removeView(webview);
            webview = null;
        }

        String username = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        webview = new AccountInteractionWebView(getActivity(), url.toPlainString(), username,
                password, this);

        mRoot.addView(webview);
    }

    private void hideSoftKeyBoard(final View v) {
        v.postDelayed(new Runnable() {

            @Override
            public void run() {
                UIUtils.hideSoftKeyboard(v);
            }
        }, 100);
    }

    public void onEvent(LoginManager.LoginSuccessEvent loginSuccessEvent) {

        // Removes the sticky event so it is not delivered again on a later registration, then
        // tells the first-run flow that login succeeded.
        EventBus.getDefault().removeStickyEvent(loginSuccessEvent);
        FirstRunEventBus.getDefault().post(new LoginEvent(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

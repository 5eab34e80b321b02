/*
 * Login step of the first run. It shows an email and password form with back, skip and login
 * buttons. Back and skip are not handled here: they are posted on FirstRunEventBus, and skip
 * carries the product arrays taken from the arguments. Login hands the credentials to a
 * LoginManager, which reports back through the LoginListener methods; on success, either the
 * downloads page is added or the first run ends. When the manager asks for an anonymous-account
 * page, an AccountInteractionWebView is placed over the root layout, and its page event is passed
 * back to the manager along with the current credentials.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.updatedfirstrun.events.BackButtonPressedEvent;
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus;
import quabevio.melvovio.fragments.updatedfirstrun.events.SkipButtonPressedEvent;
import quabevio.melvovio.util.EmailValidator;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.ScanLibraryAndDownload;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.AccountInteractionWebView;

import butterknife.InjectView;
import butterknife.Views;

import com.flurry.android.FlurryAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.ref.WeakReference;

import unnamed.AccountUrls;
import unnamed.MutableOTString;
import unnamed.TextString;

public class OfferingFragment_Page_LoginFork extends Fragment implements View.OnClickListener, LoginManager.LoginListener, AccountInteractionWebView.HandlesWebPageEvent {

    /**
     * These fields are filled by Views.inject in onCreateView and are null before that.
     */
    @InjectView(R.id.email)
    EditText mEmail;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.skip)
    Button mSkip;
    @InjectView(R.id.login)
    Button mLoginButton;
    @InjectView(R.id.back)
    FrameLayout mBack;
    @InjectView(R.id.progress)
    View mProgress;

    private AccountInteractionWebView webview = null;
    private RelativeLayout mRoot;

    private static WeakReference<FragmentActivity> activity;
    private EmailValidator mValidator;
    /**
     * Read from the "products" and "notproducts" arguments; they stay null if there are no
     * arguments or the keys are absent, and are passed on unchanged.
     */
    private long[] mProducts;
    private long[] mNotProducts;

    private LoginManager mLoginManager;

    /**
     * Stores the activity in a static weak reference shared by all instances, then attaches data
     * as the fragment's arguments.
     */
    public static OfferingFragment_Page_LoginFork newInstance(FirstRunActivity firstRunActivity, Bundle data) {
        activity = new WeakReference<FragmentActivity>(firstRunActivity);
        OfferingFragment_Page_LoginFork fragment = new OfferingFragment_Page_LoginFork();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProducts = getArguments().getLongArray("products");
            mNotProducts = getArguments().getLongArray("notproducts");
        }
        // Created in onCreate with this fragment as its listener, so it exists before any button
        // can be pressed.
        mLoginManager = new LoginManager(this, getActivity(), null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (RelativeLayout)inflater.inflate(R.layout.fragment_offerings_page_loginfork, container, false);
        // Must run before the listeners are set below, because the button fields are null until it
        // does.
        Views.inject(this, mRoot);
        mSkip.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mBack.setOnClickListener(this);

        FlurryAgent.logEvent("Account View - View Loaded");

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // Back is handled first and returns early, so none of the code below runs for it.
        if (v == mBack) {
            BackButtonPressedEvent event = new BackButtonPressedEvent(this);
            FirstRunEventBus.getDefault().post(event);
            return;
        }

        FragmentActivity activity = getActivity();
        Bundle args = new Bundle();
        args.putLongArray("products", mProducts);
        args.putLongArray("notproducts", mNotProducts);

        if (v == mSkip) {
            FirstRunEventBus.getDefault().post(new SkipButtonPressedEvent(this, mProducts, mNotProducts));

        } else if (v == mLoginButton) {
            // Only a non-empty password is checked before the login starts; an empty one falls
            // through to the alert below.
            if (mPassword.getText().length() > 0) {
                FlurryAgent.logEvent("Account View - Login to Account Requested");
                mLoginManager.setUsername(mEmail.getText().toString());
                mLoginManager.setPassword(mPassword.getText().toString());
                mLoginManager.initiateAccountAction(LoginManager.OTAccountAction.ACTION_LOGIN, false);
                return;
            }
            // Cancels any queued messages so the alert is shown at once.
            Crouton.cancelAllCroutons();
            Crouton.makeText(getActivity(), getString(R.string.account_user_pass_required_02), Style.ALERT).show();
        }
    }

    @Override
    public void failureCallback() {

    }

    @Override
    public void successCallback() {
        FlurryAgent.logEvent("Account View - Login Success");
        // With nothing downloaded yet, the downloads page is added over R.id.root with a
        // "downloads" back-stack entry; otherwise the first run ends, but only when the host is a
        // FirstRunActivity.
        if (ScanLibraryAndDownload.getInstance().getDownloadState()
                .equals("STATE_NONE_DOWNLOADED")) {
            OfferingFragment_Page_Four fragm = OfferingFragment_Page_Four.newInstance();
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.root, fragm, "downloads").addToBackStack("downloads").commit();
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof FirstRunActivity) {
                ((FirstRunActivity)activity).finishFirstRun(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void promptToRestart() {
    }

    @Override
    public void showcredentialAnonymousAccountPage() {
        // If no URL is available, nothing is shown.
        TextString anonymousLoginURL = AccountUrls.credentialAnonymousUrl() != null ? TextString.fromString(AccountUrls.credentialAnonymousUrl()) : null;
        if (anonymousLoginURL != null) {
            showAnonymousInteractionPageForUrl(anonymousLoginURL);
        }
    }

    @Override
    public void showMergeAnonymousAccountPage() {
        TextString anonymousMergeURL = AccountUrls.mergeAnonymousUrl() != null ? TextString.fromString(AccountUrls.mergeAnonymousUrl()) : null;
        if (anonymousMergeURL != null) {
            showAnonymousInteractionPageForUrl(anonymousMergeURL);
        }
    }

    @Override
    public void unregisterForContextMenu(View view) {
        super.unregisterForContextMenu(view);
    }

    @Override
    public void setStatusText(String s) {
        Crouton.cancelAllCroutons();
        Crouton.makeText(getActivity(), s, Style.INFO).show();
    }

    @Override
    public void showActivityIndicator() {
        // The keyboard is hidden 100 ms later through hideSoftKeyBoard, and the progress view is
        // shown at once.
        hideSoftKeyBoard(mProgress);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActivityIndicator() {
        mProgress.setVisibility(View.GONE);
    }


    /**
     * Loads a selected anonymous interaction page into a webview.
     * @param url Url of the webview page.
     */
    private void showAnonymousInteractionPageForUrl(TextString url) {
        // Only one web view is kept: any earlier one is removed before the new one is added.
        if (webview != null) {
            mRoot.removeView(webview);
            webview = null;
        }
        // The credentials are read from the form when the page is opened and handed to the web
        // view.
        final String email = mEmail.getText().toString();
        final String pass = mPassword.getText().toString();
        webview = new AccountInteractionWebView(getActivity(), url.value, email, pass, this);

        mRoot.addView(webview);
    }


    /**
     * Hides the softkeyboard
     * @param v view.
     */
    private void hideSoftKeyBoard(final View v) {
        // The 100 ms delay runs the keyboard hiding on the view's message queue after the current
        // work.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideSoftKeyboard(v);

            }
        }, 100);
    }

    @Override
    public void handleWebPageEvent(String url) {
        // The web view is removed first, then the current form values are given to the manager
        // before it handles the page URL.
        if (webview != null) {
            mRoot.removeView(webview);
            webview = null;
        }

        final TextString email = TextString.fromString(mEmail.getText().toString());
        final TextString password = TextString.fromString(mPassword.getText().toString());

        mLoginManager.setUsername(email.value);
        mLoginManager.setPassword(password.value);

        new MutableOTString();

        mLoginManager.executeWebPageEvent(url, false);
    }
}

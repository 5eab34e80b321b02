package quabevio.melvovio.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import quabevio.melvovio.R;

import core.otFoundation.settings.MelvoVioAccountManager;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.ConditionRunnable;
import unnamed.TextString;

/**
 * Runs a login or account creation for a screen through the account manager and reports back
 * through its LoginListener, on the main thread.
 */
public class LoginManager {

    public enum OTAccountAction {
        ACTION_LOGIN,
        ACTION_CREATE_ACCOUNT
    }

    /** What a login screen is told while an account action runs. */
    public interface LoginListener {
        default void showActivityIndicator() {}
        default void hideActivityIndicator() {}
        default void setStatusText(String text) {}
        default void successCallback() {}
        default void failureCallback() {}
        default void promptToRestart() {}
        default void setLastCoreErrCode(Long code) {}
        default void setLastCoreErrMsg(String message) {}
        default void showcredentialAnonymousAccountPage() {}
        default void showMergeAnonymousAccountPage() {}
    }

    /** Posted on EventBus.getDefault() after a successful login. */
    public static class LoginSuccessEvent {
        public String getAnnotatedUserName() {
            return LoginManager.getAnnotatedUserName(null);
        }

        /** The signed-in account's user name. */
        public String getUserName() {
            return MelvoVioAccountManager.getInstance().getUsername();
        }
    }

    /** The error code screens read as "no internet". */
    public static final long ERROR_NO_CONNECTION = 0L;

    private final LoginListener mListener;
    private final Context mContext;
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private String mUsername;
    private String mPassword;
    private String mFirstName;

    public LoginManager(LoginListener listener, Context context, String username, String password) {
        this(listener, context, username, password, "");
    }

    public LoginManager(LoginListener listener, Context context, String username, String password, String firstName) {
        mListener = listener;
        mContext = context;
        mUsername = username;
        mPassword = password;
        mFirstName = firstName;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public void initiateAccountAction(OTAccountAction action) {
        initiateAccountAction(action, 1);
    }

    /** newsletter: the newsletterChoice value, or false for "not offered". */
    public void initiateAccountAction(OTAccountAction action, boolean newsletter) {
        initiateAccountAction(action, newsletter ? 2 : 1);
    }

    /**
     * newsletterPreference: 1 when no newsletter choice is shown, 2 opted in, 3 opted out.
     */
    public void initiateAccountAction(OTAccountAction action, int newsletterPreference) {
        if (mListener == null) {
            return;
        }
        mListener.showActivityIndicator();
        if (mContext != null) {
            mListener.setStatusText(mContext.getString(action == OTAccountAction.ACTION_LOGIN
                    ? R.string.account_attempting_login : R.string.account_attempting_registration));
        }
        MelvoVioAccountManager accounts = MelvoVioAccountManager.getInstance();
        // signing in to another account than the signed-in one asks for a restart (its data replaces this one's)
        final String previousUser = accounts.isLoggedIn() ? accounts.getUsername() : null;
        accounts.loginOrCreateAccount(new TextString(mUsername), new TextString(mPassword),
                action == OTAccountAction.ACTION_CREATE_ACCOUNT, newsletterPreference, new TextString(mFirstName),
                (success, message, code) -> {
                    mMainThread.post(() -> reportResult(success, message, code, previousUser));
                    return Unit.INSTANCE;
                });
    }

    /** On the main thread: tells the screen how the account action ended. */
    private void reportResult(boolean success, String message, Long code, String previousUser) {
        mListener.hideActivityIndicator();
        if (success) {
            EventBus.getDefault().post(new LoginSuccessEvent());
            if (previousUser != null && !previousUser.equalsIgnoreCase(mUsername)) {
                mMainThread.post(new ConditionRunnable(mListener, 24));
            } else {
                mListener.successCallback();
            }
            return;
        }
        mListener.setLastCoreErrCode(code == null ? ERROR_NO_CONNECTION : code);
        // no answer of the service's own: the connection failed
        String text = message != null ? message : mContext != null ? mContext.getString(R.string.account_login_missing_internet) : "";
        mListener.setLastCoreErrMsg(text);
        if (mContext != null) {
            mListener.setStatusText(text);
        }
        mListener.failureCallback();
    }

    public void executeWebPageEvent(String url) {
        executeWebPageEvent(url, 1);
    }

    public void executeWebPageEvent(String url, boolean newsletter) {
        executeWebPageEvent(url, newsletter ? 2 : 1);
    }

    /**
     * The account web page ends with a command link: one naming "create" creates the account with
     * the entered credentials, one naming "login" logs in; other links change nothing.
     */
    public void executeWebPageEvent(String url, int newsletterPreference) {
        if (url == null) {
            return;
        }
        String command = Uri.parse(url).getLastPathSegment();
        if (command == null) {
            command = url;
        }
        if (command.contains("create")) {
            initiateAccountAction(OTAccountAction.ACTION_CREATE_ACCOUNT, newsletterPreference);
        } else if (command.contains("login")) {
            initiateAccountAction(OTAccountAction.ACTION_LOGIN, newsletterPreference);
        }
    }

    /** 1 when the newsletter switch is hidden or missing, 2 when checked, 3 when not. */
    public static int newsletterChoice(CompoundButton newsletterSwitch) {
        if (newsletterSwitch == null || newsletterSwitch.getVisibility() != View.VISIBLE) {
            return 1;
        }
        return newsletterSwitch.isChecked() ? 2 : 3;
    }

    /** Makes the links in the legal text (privacy policy) open when tapped. */
    public static void linkPrivacyPolicy(TextView legalText) {
        if (legalText != null) {
            legalText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** The signed-in account's user name, or the "log in" label when nobody is signed in. */
    public static String getAnnotatedUserName(Context context) {
        MelvoVioAccountManager accounts = MelvoVioAccountManager.getInstance();
        if (accounts != null && accounts.isLoggedIn()) {
            String name = accounts.getUsername();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        Context c = context != null ? context : quabevio.melvovio.QuabeVioApplication.getInstance();
        return c.getString(R.string.account_login);
    }
}

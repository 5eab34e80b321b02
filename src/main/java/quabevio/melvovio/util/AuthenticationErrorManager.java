package quabevio.melvovio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.login.LoginLauncher;

/**
 * When the server turns down the account's credentials (HTTPAuthenticationFailed while logged in),
 * asks the user to log in again, once: the question stays away while shouldIgnore is set. Log in
 * opens the login screen, which clears shouldIgnore when it closes; Not now leaves it set for the
 * rest of the run.
 */
public final class AuthenticationErrorManager {

    private static AuthenticationErrorManager sInstance;

    private boolean mShouldIgnore;
    private AlertDialog mDialog;

    private AuthenticationErrorManager() {
    }

    public static synchronized AuthenticationErrorManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthenticationErrorManager();
        }
        return sInstance;
    }

    public boolean getShouldIgnore() {
        return mShouldIgnore;
    }

    public void setShouldIgnore(boolean shouldIgnore) {
        mShouldIgnore = shouldIgnore;
    }

    public void showDialog(Activity activity) {
        if (mShouldIgnore || (mDialog != null && mDialog.isShowing()) || activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.auth_error_title)
                .setMessage(R.string.auth_error_message)
                .setPositiveButton(R.string.auth_error_log_in,
                        (dialog, which) -> onAuthDialogPrimaryClick(this, activity, dialog, which))
                .setNegativeButton(R.string.auth_error_not_now,
                        (dialog, which) -> onAuthDialogSecondaryClick(this, activity, dialog, which))
                .setOnCancelListener(dialog -> onAuthErrorDialogClick(this, dialog, DialogInterface.BUTTON_NEGATIVE))
                .create();
        mDialog.show();
    }

    /** Log in: no more questions until the login screen closes. */
    public static void onAuthDialogPrimaryClick(AuthenticationErrorManager manager, Context context, DialogInterface dialog, int which) {
        manager.mShouldIgnore = true;
        dialog.dismiss();
        LoginLauncher.INSTANCE.launchLoginActivity(context, "authentication_error", true);
    }

    /** Not now: no more questions in this run. */
    public static void onAuthDialogSecondaryClick(AuthenticationErrorManager manager, Context context, DialogInterface dialog, int which) {
        onAuthErrorDialogClick(manager, dialog, which);
    }

    /** The question is dismissed without logging in. */
    public static void onAuthErrorDialogClick(AuthenticationErrorManager manager, DialogInterface dialog, int id) {
        manager.mShouldIgnore = true;
        dialog.dismiss();
    }
}

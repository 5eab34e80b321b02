/*
 * Shows the login fragment in a single-pane layout and relays its outcome. onCreate reads the
 * launch source and the reset flag from the intent, adds the fragment only on a fresh start, and
 * registers this activity as the fragment's listener and success callback. Cancel and success are
 * handed to LoginRestartUtil, while onLoginSuccess only finishes. When the reset flag was passed,
 * onDestroy switches authentication errors back from ignored to handled.
 */
package quabevio.melvovio.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.util.AuthenticationErrorManager;
import quabevio.melvovio.util.LoginRestartUtil;
import quabevio.melvovio.util.ReadingModeUtils;

import com.melvovio.bible.BaseActivity;

public class LoginActivity extends BaseActivity implements LoginFragment.Listener, LoginFragment.SuccessCallback {



    /**
     * Where the login was started from; it is "unknown" both before onCreate and when the intent
     * has no LAUNCH_SOURCE, and it reaches the fragment as "fragment_source".
     */
    private String mLaunchSource;
    /**
     * True only when the intent carried RESET_AUTH_SUPPRESS_SETTING as true; checked in onDestroy.
     */
    private boolean shouldResetAuth = false;

    /**
     * Intent extra keys that callers use to start this activity.
     */
    public static final String LAUNCH_SOURCE = "LAUNCH_SOURCE";
    public static final String RESET_AUTH_SUPPRESS_SETTING = "RESET_AUTH_SUPPRESS_SETTING";

    public LoginActivity() {
        mLaunchSource = "unknown";
    }
    public static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        return applyInsets(view, windowInsetsCompat);
    }

    /**
     * Pads the root by the largest bar or cutout inset on each side, e.g. a 24 px status bar and a
     * 48 px navigation bar give top 24 and bottom 48, then consumes the insets so child views do
     * not pad again.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // paddings
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(
                bars.left,
                bars.top,
                bars.right,
                bars.bottom);

        // tell the parent I consumed everything
        return WindowInsetsCompat.CONSUMED;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reading-mode theme is set before super.onCreate and setContentView, so the layout
        // inflates with it.
        this.setTheme(ReadingModeUtils.Companion.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), LoginActivity::applySystemBarPadding);

        setTitle(R.string.account_login);

        shouldResetAuth = getIntent().getBooleanExtra(RESET_AUTH_SUPPRESS_SETTING, false);

        mLaunchSource = getIntent().getStringExtra(LAUNCH_SOURCE);
        if (mLaunchSource == null) {
            mLaunchSource = "unknown";
        }

        // On recreation the fragment manager restores the fragment tagged "login" itself, so
        // adding it again would show two.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("fragment_source", mLaunchSource);
            LoginFragment fragment = LoginFragment.Companion.newInstance(bundle);
            fragment.setSuccessCallback(this);
            // This is called after newInstance has taken the bundle holding fragment_source, and
            // it makes the intent extras the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            fragment.setListener(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root, fragment, "login")
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a login started with the reset flag clears the ignore setting; otherwise it is left
        // as it is.
        if (shouldResetAuth) {
            // stop ignoring authentication errors again
            AuthenticationErrorManager.getInstance().setShouldIgnore(false);
        }
    }

    // region LoginFragment.Listener Impl

    @Override
    public void onCancel() {
        LoginRestartUtil.onCancel(this);
    }

    // endregion

    // region LoginFragment.SuccessCallback Impl

    @Override
    public void onSuccess(boolean isPro) {
        LoginRestartUtil.onSuccess(this, isPro);
    }

    // endregion

    @Override
    public void onLoginSuccess() {
        finish();
    }
}

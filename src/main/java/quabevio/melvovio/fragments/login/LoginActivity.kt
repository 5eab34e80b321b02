/*
 * Hosts the login flow as a Compose screen whose navigation is a list of NavKey entries, handed to
 * LoginNavigation with back, navigate and close callbacks. Intent extras read in onCreate pick the
 * start screen, supply the launch source passed down, and set a flag that onDestroy checks to turn
 * authentication error handling back on. onCreate must run before onDestroy can act on that flag.
 */
package quabevio.melvovio.fragments.login

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.login.views.navigation.LoginNavKey
import quabevio.melvovio.fragments.login.views.navigation.LoginNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.AuthenticationErrorManager
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import com.melvovio.bible.BaseActivity

class LoginActivity : BaseActivity() {
    /**
     * Set from the intent in onCreate and read only in onDestroy; stays false unless the launching
     * intent carried the extra as true.
     */
    private var shouldResetAuth = false

    /**
     * Intent extra keys written by LoginLauncher with these same constants, so both sides always
     * agree.
     */
    companion object {
        const val RESET_AUTH_SUPPRESS_SETTING = "RESET_AUTH_SUPPRESS_SETTING"
        const val LAUNCH_SOURCE = "LAUNCH_SOURCE"
        const val CREATE_ACCOUNT = "create-account"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldResetAuth = intent.getBooleanExtra(RESET_AUTH_SUPPRESS_SETTING, false)
        // A missing extra falls back to "unknown", the same default LoginLauncher uses.
        val launchSource = intent.getStringExtra(LAUNCH_SOURCE) ?: "unknown"
        val startOnCreateAccount = intent.getBooleanExtra(CREATE_ACCOUNT, false)

        // onCreate runs again on recreation with the same intent, so this event is logged again
        // then.
        if (startOnCreateAccount) {
            AnalyticsDelegate.logEvent("account_creation", "open_create_account")
        }

        setContent {
            QuabeVioTheme {
                Box(
                    modifier =
                        Modifier
                            .background(color = QuabeVioTheme.colors.otLibraryBackground)
                            .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val activity = this@LoginActivity
                    // Back stack starts on the login screen, optionally with account creation on top
                    val backStack =
                        remember {
                            if (startOnCreateAccount) {
                                mutableStateListOf<NavKey>(LoginNavKey.LoginView, LoginNavKey.CreateAccountView)
                            } else {
                                mutableStateListOf<NavKey>(LoginNavKey.LoginView)
                            }
                        }

                    val onBack: () -> Unit =
                        remember(activity) {
                            {
                                // Example: with [LoginView, CreateAccountView], the first back
                                // pops to [LoginView]; the second finds size 1 and finishes the
                                // activity, so the list never becomes empty.
                                if (backStack.size <= 1) {
                                    activity.finish()
                                } else {
                                    backStack.removeLastOrNull()
                                }
                            }
                        }
                    // Keys are pushed without a duplicate check, so navigating twice to the same
                    // key needs two backs to undo.
                    val onNavigate: (NavKey) -> Unit =
                        remember {
                            { key: NavKey ->
                                backStack.add(key)
                            }
                        }
                    val onClose =
                        remember(activity) {
                            {
                                // Posts CloseDrawerEvent on the default bus before finishing; a
                                // back press at the root finishes without posting it.
                                UXEventBus.getDefault().post(CloseDrawerEvent())
                                activity.finish()
                            }
                        }

                    LoginNavigation(
                        backStack = backStack,
                        onBack = onBack,
                        onNavigate = onNavigate,
                        finish = onClose,
                        launchSource = launchSource,
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when the activity is destroyed for recreation, since login is still shown.
        if (shouldResetAuth && !isChangingConfigurations) {
            // Reached only when the launcher passed resetAuthSuppress as true.
            AuthenticationErrorManager.getInstance().shouldIgnore = false
        }
    }
}

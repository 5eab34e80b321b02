/*
 * Renders the sign-in screen in Compose. It shows email and password fields, a sign-in button and
 * a forgot-password link, plus overlays for loading, the reset-password result and a restart
 * prompt. LoginView reads every field value and flag from LoginStateModel and sends edits and
 * actions back through the model's callbacks, so the screen holds no login data of its own.
 * ForgotYourPassword keeps its dialog flags locally, checks the email format before offering a
 * reset, and calls onResetPassword only after the user confirms. Analytics events go through
 * AnalyticsDelegate when the screen opens, when the password toggle or create-account button is
 * used, on blank-field sign-in attempts and on reset attempts.
 */
package quabevio.melvovio.fragments.login.views

import android.widget.Toast

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.isValidEmail
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.login.stateModels.LoginStateModel
import quabevio.melvovio.fragments.login.views.navigation.LoginNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.LoginRestartUtil

import core.otFoundation.analytics.AnalyticsParam

/**
 * Shows the underlined link and drives two dialogs. The first asks for a valid email when the
 * current email fails isValidEmail; the second asks the user to confirm the reset. The email
 * parameter is read at click time, so the check uses whatever value the caller passed on the
 * latest recomposition.
 */
@Composable
private fun ForgotYourPassword(email: String, onResetPassword: () -> Unit) {
    // These flags use remember rather than rememberSaveable, so an open dialog does not reopen
    // after the activity is recreated, while attemptCount below does survive.
    val showEmailRequiredDialog = remember { mutableStateOf(false) }
    val showPasswordResetEmailDialog = remember { mutableStateOf(false) }
    // The counter starts at 0 and is saved across recreation, so the count sent to analytics keeps
    // growing after rotation, and the first logged attempt reports 1.
    var attemptCount by rememberSaveable { mutableIntStateOf(0) }

    // Increments before logging, so each event carries its own ordinal: the second logged attempt
    // sends attempt_count 2. The local function writes through the delegated property, so the
    // saved counter is updated.
    fun logPasswordResetAttempt(cancelled: Boolean) {
        attemptCount += 1
        AnalyticsDelegate.logEvent(
            "account", "request_password_reset", true,
            AnalyticsParam("attempt_count", attemptCount),
            AnalyticsParam("cancelled", cancelled),
        )
    }

    Text(
        text = stringResource(R.string.account_forgot_password_question),
        color = QuabeVioTheme.colors.otTertiaryForeground,
        fontSize = 12.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.clickable {
            // An invalid email opens the explanation dialog instead of the confirmation, so
            // onResetPassword is never reached from this link with an email that fails the check.
            if (!email.isValidEmail()) {
                showEmailRequiredDialog.value = true
            } else {
                showPasswordResetEmailDialog.value = true
            }
        })

    // Each dialog shows while its flag is true. Dismissing by tapping outside only clears the flag
    // and logs nothing.
    if (showEmailRequiredDialog.value) {
        CustomAlertDialog(
            onDismiss = { showEmailRequiredDialog.value = false },
            title = stringResource(R.string.account_email),
            text = stringResource(R.string.account_valid_email_addy_reqd),
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.ok),
                    color = QuabeVioTheme.colors.otMainForeground,
                    onClick = {
                        showEmailRequiredDialog.value = false
                        logPasswordResetAttempt(cancelled = false)
                    }
                )
            }
        )
    }

    // The no button closes the dialog without logging. The yes button clears the flag, logs the
    // attempt as not cancelled, and then starts the reset through the caller's callback.
    if (showPasswordResetEmailDialog.value) {
        CustomAlertDialog(
            onDismiss = { showPasswordResetEmailDialog.value = false },
            title = stringResource(R.string.account_password_reset),
            text = stringResource(R.string.account_email_password_reset),
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.no),
                    color = QuabeVioTheme.colors.otMainForeground,
                    onClick = {
                        showPasswordResetEmailDialog.value = false
                    }
                )
            },
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.yes),
                    color = QuabeVioTheme.colors.otMainForeground,
                    onClick = {
                        showPasswordResetEmailDialog.value = false
                        logPasswordResetAttempt(cancelled = false)
                        onResetPassword()
                    }
                )
            }
        )
    }
}

/**
 * Apart from focus handling and the analytics flag, every field, flag and action comes from
 * stateModel. Navigation leaves only through onBack and onNavigate. launchSource defaults to
 * "unknown" and is used only in the open_login event; an explicit null is passed through to that
 * event unchanged.
 */
@Composable
fun LoginView(
    stateModel: LoginStateModel,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    launchSource: String? = "unknown",
) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val passwordFocusRequester = remember { FocusRequester() }
    // Saved across recreation, so open_login is logged once per screen instance even though
    // LaunchedEffect(Unit) runs again after a rotation.
    var hasLoggedOpenLogin by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        if (!hasLoggedOpenLogin) {
            hasLoggedOpenLogin = true
            AnalyticsDelegate.logEvent(
                "account", "open_login", true,
                AnalyticsParam("source", launchSource)
            )
        }
    }

    // The top bar owns the back action and the show-password toggle. The bottom bar offers account
    // creation, which navigates to LoginNavKey.CreateAccountView.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            LoginTopBar(
                header = stringResource(R.string.setting_olive_tree_account),
                onBackPressed = onBack,
                showPassword = stateModel.showPassword,
                onToggleShowPassword = {
                    AnalyticsDelegate.logEvent("account", "toggle_show_password")
                    stateModel.onToggleShowPassword()
                },
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        bottomBar = {
            LoginCreateAccountButton(
                text = stringResource(R.string.account_create_account),
                onClick = {
                    AnalyticsDelegate.logEvent("account", "open_create_account")
                    onNavigate(LoginNavKey.CreateAccountView)
                },
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        },
    ) { scaffoldPadding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // focusGroup groups the email and password fields for focus traversal.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(scaffoldPadding)
                    .padding(horizontal = 16.dp)
                    .focusGroup(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The trailing lambda runs on the email field's IME action. It moves focus to the
                // password field through passwordFocusRequester, which is attached to that field
                // below.
                EmailTextField(email = stateModel.email, emailTextChanged = stateModel.emailTextChanged) {
                    passwordFocusRequester.requestFocus()
                }
                Spacer(modifier = Modifier.height(FIELD_SPACING))

                val requiredMsg = stringResource(R.string.username_password_required_01)
                // A toast is shown when either field is blank. Otherwise focus and the
                // keyboard are dropped before onLogin, so the spinner and dialogs are not covered.
                // keyboard is null when no controller is available.
                val attemptLogin = {
                    if (stateModel.email.isBlank() || stateModel.password.isBlank()) {
                        Toast.makeText(context, requiredMsg, Toast.LENGTH_LONG).show()
                        AnalyticsDelegate.logEvent("account_creation", "create_account_failed")
                    } else {
                        focusManager.clearFocus()
                        keyboard?.hide()
                        stateModel.onLogin(context)
                    }
                }

                // imeNext is false, so the keyboard action submits the form. onImeAction calls
                // stateModel.onLogin directly, without the blank check, focus clearing and
                // keyboard hiding that attemptLogin performs.
                PasswordTextField(
                    password = stateModel.password,
                    passwordTextChanged = stateModel.passwordTextChanged,
                    passwordVisible = stateModel.showPassword,
                    imeNext = false,
                    onImeAction = {
                        stateModel.onLogin(context)
                    },
                    modifier = Modifier.focusRequester(passwordFocusRequester)
                )
                Spacer(modifier = Modifier.height(FIELD_SPACING))
                // Uses the create-account button composable for sign-in. Its click goes through
                // attemptLogin.
                LoginCreateAccountButton(
                    text = stringResource(R.string.my_stuff_sign_in_to_account_prefix),
                    onClick = attemptLogin,
                    modifier = Modifier
                )
                ForgotYourPassword(
                    email = stateModel.email,
                    onResetPassword = stateModel.onResetPassword,
                )
                Spacer(modifier = Modifier.height(FIELD_SPACING))
            }

            // The spinner is drawn after the Column inside the same Box, so it sits on top of the
            // form.
            if (stateModel.loading) {
                LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
            }

            // showResetPasswordResult pairs a visible flag with a success flag. The pair (true,
            // true) shows the sent message with the current email formatted in; (true, false)
            // shows the invalid-email message; any pair with false first shows nothing. Tapping
            // outside and pressing OK both call the same dismiss action.
            if (stateModel.showResetPasswordResult.first) {
                val dismissAction = stateModel.dismissShowResetPasswordResult
                CustomAlertDialog(
                    onDismiss = dismissAction,
                    title = stringResource(R.string.account_password_reset),
                    text = if (stateModel.showResetPasswordResult.second) {
                        stringResource(R.string.account_email_reset_pass_sent).format(stateModel.email)
                    } else {
                        stringResource(R.string.account_invalid_email_address_01)
                    },
                    onConfirmButton = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.ok),
                            color = QuabeVioTheme.colors.otMainForeground,
                            onClick = stateModel.dismissShowResetPasswordResult
                        )
                    },
                )
            }

            // Both dismissing the dialog and pressing Close restart into the main activity, so
            // this dialog offers no way back to the login form.
            if (stateModel.showRestartAppDialog) {
                val dismissAction = { LoginRestartUtil.restartToMainActivity(context) }
                CustomAlertDialog(
                    onDismiss = dismissAction,
                    title = stringResource(R.string.restart_required),
                    text = stringResource(R.string.account_change_restart),
                    onConfirmButton = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.close),
                            color = QuabeVioTheme.colors.otMainForeground,
                            onClick = dismissAction
                        )
                    },
                )
            }
        }
    }
}

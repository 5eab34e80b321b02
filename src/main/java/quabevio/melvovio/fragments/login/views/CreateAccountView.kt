/*
 * Renders the account-creation screen: email, password and optional first-name fields, a
 * create-account button, a newsletter opt-in row, and overlays for loading and a restart prompt.
 * Every displayed value is read from LoginStateModel, and every edit or tap goes back through its
 * callbacks; the view itself only remembers two focus requesters. IME actions move focus from
 * email to password to first name. The first name's Go action and the button share one submit
 * lambda, which rejects a blank email or password before calling onCreateAccount.
 */
package quabevio.melvovio.fragments.login.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.login.stateModels.LoginStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.LoginRestartUtil

@Composable
fun CreateAccountView(
    stateModel: LoginStateModel,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The requesters are remembered so that the same instances survive recomposition. They are
    // attached to the password and first-name fields through their modifiers, and the previous
    // field's IME action calls them.
    val passwordFocusRequester = remember { FocusRequester() }
    val firstNameFocusRequester = remember { FocusRequester() }

    val backgroundColor = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            LoginTopBar(
                header = stringResource(R.string.account_create_a_free_account),
                onBackPressed = onBack,
                showPassword = stateModel.showPassword,
                onToggleShowPassword = {
                    AnalyticsDelegate.logEvent("account_creation", "toggle_show_password")
                    stateModel.onToggleShowPassword()
                }
            )
        },
        containerColor = backgroundColor,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .focusGroup(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The email field's Next action jumps to the password field, using the requester
                // attached at the password field's modifier.
                EmailTextField(
                    email = stateModel.email,
                    emailTextChanged = stateModel.emailTextChanged,
                    onNext = {
                        passwordFocusRequester.requestFocus()
                    }
                )
                Spacer(modifier = Modifier.height(FIELD_SPACING))

                // The password field's IME action moves focus to the first-name field, continuing
                // the email, password, first-name chain.
                PasswordTextField(
                    password = stateModel.password,
                    passwordTextChanged = stateModel.passwordTextChanged,
                    passwordVisible = stateModel.showPassword,
                    imeNext = true,
                    onImeAction = {
                        firstNameFocusRequester.requestFocus()
                    },
                    modifier = Modifier
                        .focusRequester(passwordFocusRequester),
                )
                Spacer(modifier = Modifier.height(FIELD_SPACING))

                // The warning is resolved here during composition because stringResource is
                // composable and cannot be called inside the non-composable submit lambda.
                val usernamePasswordRequiredWarning = stringResource(R.string.username_password_required_01)

                // This lambda is the single submit path for both the first-name Go action and the
                // button. isBlank treats whitespace-only input like "   " as missing, so an email
                // of "  " with any password shows the toast instead of submitting.
                val createAccountFunction = {
                    if (stateModel.email.isBlank() || stateModel.password.isBlank()) {
                        Toast.makeText(
                            context,
                            usernamePasswordRequiredWarning,
                            Toast.LENGTH_LONG
                        ).show()
                        // Only this validation failure is logged as create_account_failed here.
                        // Failures inside onCreateAccount are not logged by this view.
                        AnalyticsDelegate.logEvent("account_creation", "create_account_failed")
                    } else {
                        // Focus is cleared and the soft keyboard is hidden before submitting. The
                        // controller can be null, in which case only the focus is cleared.
                        focusManager.clearFocus()
                        keyboardController?.hide()
                        stateModel.onCreateAccount(context)
                    }
                }

                // First name has no validation, so an empty value still reaches onCreateAccount.
                OptionalFirstNameTextField(
                    firstName = stateModel.firstName,
                    firstNameTextChanged = stateModel.firstNameTextChanged,
                    onGo = createAccountFunction,
                    modifier = Modifier
                        .focusRequester(firstNameFocusRequester)
                )
                Spacer(modifier = Modifier.height(FIELD_SPACING))

                LoginCreateAccountButton(
                    text = stringResource(R.string.account_create_account),
                    onClick = createAccountFunction,
                    modifier = Modifier
                )
                // Newsletter opt-in section
                Newsletter(
                    newsletterText = stateModel.newsletterText,
                    showNewsletter = stateModel.showNewsletterResult.first,
                    newsletterDefaultOn = stateModel.showNewsletterResult.second,
                    onNewsletterToggled = stateModel.onNewsletterToggled
                )
            }

            /* Show loading indicator */
            if (stateModel.loading) {
                // The spinner is declared after the Column inside the same Box, so it draws over
                // the form while stateModel.loading is true.
                LoadingSpinnerInBoxScope(
                    QuabeVioTheme.colors.otAccentColor
                )
            }

            if (stateModel.showRestartAppDialog) {
                // Both dismissing the dialog and pressing Close call the same restart, so once the
                // dialog appears, every exit from it relaunches the main activity.
                val onRestartApp = {
                    LoginRestartUtil.restartToMainActivity(context)
                }
                CustomAlertDialog(
                    onDismiss = onRestartApp,
                    title = stringResource(R.string.restart_required),
                    text = stringResource(R.string.account_change_restart),
                    onConfirmButton = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.close),
                            color = QuabeVioTheme.colors.otMainForeground,
                            onClick = onRestartApp
                        )
                    })
            }
        }
    }
}

/**
 * Nothing is drawn when the text is blank. Otherwise the text is shown with an optional
 * privacy-policy link, followed by a switch only when showNewsletter is true. The switch's checked
 * state comes from the caller, so toggling has no visible effect unless onNewsletterToggled
 * updates newsletterDefaultOn.
 */
@Composable
internal fun Newsletter(
    newsletterText: String,
    showNewsletter: Boolean,
    newsletterDefaultOn: Boolean,
    onNewsletterToggled: (Boolean) -> Unit
) {
    if (newsletterText.isBlank()) return

    val context = LocalContext.current
    val privacyPolicyText = stringResource(R.string.privacy_policy)
    // The phrase is matched case-insensitively, but the resulting indices are applied to the
    // original text. For example, with "Read our Privacy Policy." and a resource of "privacy
    // policy", start is 9 and end is 23.
    val privacyPolicyStart = newsletterText.lowercase().indexOf(privacyPolicyText.lowercase())
    val privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length

    // Keyed on context so the listener is rebuilt only when the context changes, not on every
    // recomposition.
    val privacyPolicyListener = remember(context) {
        LinkInteractionListener {
            AnalyticsDelegate.logEvent("account_creation", "tap_privacy_policy")
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.readerapp.example/press/privacy.php")
            )
            // The browser intent is started from the composable's current context.
            context.startActivity(intent)
        }
    }
    val linkStyles = TextLinkStyles(
        SpanStyle(
            color = QuabeVioTheme.colors.otAccentColor,
            textDecoration = TextDecoration.Underline,
        )
    )

    val annotatedText = buildAnnotatedString {
        // indexOf returns -1 when the phrase is absent, and the whole text is then appended
        // without any link.
        if (privacyPolicyStart >= 0) {
            append(newsletterText.substring(0, privacyPolicyStart))

            // The text appended between pushLink and pop is the only clickable, accent-colored,
            // underlined span.
            pushLink(LinkAnnotation.Clickable(
                tag = "privacy_policy",
                styles = linkStyles,
                linkInteractionListener = privacyPolicyListener)
            )
            // The link span copies the original casing of the phrase from newsletterText, not from
            // the resource string.
            append(newsletterText.substring(privacyPolicyStart, privacyPolicyEnd))
            pop()

            // This appends everything after the phrase. When the phrase ends the text, this
            // appends an empty string.
            append(newsletterText.substring(privacyPolicyEnd))
        } else {
            append(newsletterText)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = annotatedText,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 12.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            lineHeight = 12.sp
        )
        // When showNewsletter is false, the text and link still appear, but no toggle is offered.
        if (showNewsletter) {
            OTSwitch(
                checked = newsletterDefaultOn,
                onCheckedChanged = onNewsletterToggled
            )
        }
    }
}

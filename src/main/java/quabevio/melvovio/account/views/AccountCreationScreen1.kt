/*
 * Lays out the first account-creation screen as one Compose column: a header, an optional list of
 * chosen bibles, email, password and first-name fields, a sign-in link, a newsletter box and a
 * create-account button row. The class keeps the callbacks and view models it is given at
 * construction, and invoke() is the composable entry point that draws them. Text that is typed or
 * autofilled goes straight into the account view model's username, password and first-name
 * holders. The newsletter box content comes from accountCreationViewState. Focus placeholders and
 * the password-visibility flag live in remembered local state, so they reset when the screen
 * leaves composition.
 */
package quabevio.melvovio.account.views

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.common.autofill
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.LoginManager

/**
 * The screen is built once with its callbacks and then called like a function. onBack, onSkip and
 * showSkip only go to Header, and onSuccess and onFailure go unchanged to the button row, so this
 * class never calls those four callbacks itself.
 */
class AccountCreationScreen1 (
    private val onBack: () -> Unit,
    private val onSkip: () -> Unit,
    private val showSkip: Boolean,
    private val bibleChooserViewModel: IBibleChooserViewModel?,
    private val accountViewModel: IAccountViewModel,
    private val onLoginClicked: () -> Unit,
    private val accountCreationViewState: State<IAccountViewModel.AccountCreationViewState>,
    private val onSuccess: (LoginManager.OTAccountAction) -> Unit,
    private val onFailure: () -> Unit
) {
    /**
     * The invoke operator lets callers write AccountCreationScreen1(...)(). Every child is placed
     * in a single Column with 24dp padding and is stacked in declaration order.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Header(
                onBackClick = onBack,
                onSkipClick = onSkip,
                showSkip = showSkip
            )

            Spacer(modifier = Modifier.Companion.height(10.dp))
            // When there is no bible chooser view model, the whole title-and-list block is left
            // out, so the email field comes right after the spacer.
            bibleChooserViewModel?.let {
                // collectAsState turns the flow into Compose state, so a change to selectedBibles
                // recomposes this block and redraws the list.
                val bibleChooserState = it.bibleChooserStateFlow.collectAsState()
                Text(
                    text = stringResource(id = R.string.register_bible_selections),
                    modifier = Modifier.fillMaxWidth(),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 22.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center
                )
                SelectedBiblesList(bibleChooserState.value.selectedBibles)
            }

            // These holders belong to the view model, not to local state. Each keystroke or
            // autofill writes to their value, so the entered text lives in the same view model
            // that is later handed to the button row.
            val userName = accountViewModel.usernameState
            val password = accountViewModel.passwordState
            val firstName = accountViewModel.firstNameState

            // This string is resolved from resources on each composition, and the remembered email
            // placeholder takes it as its starting value.
            val emailFieldContentDescription = stringResource(id = R.string.account_email)
            // remember keeps the first string across recompositions, and after that only the focus
            // handler below changes it.
            val emailField = remember{ mutableStateOf(emailFieldContentDescription)}
            // This holds a string resource id rather than text, and the placeholder resolves it
            // with stringResource each time it composes.
            val passwordFieldLabel = remember{mutableStateOf(R.string.account_password)}
            // It starts false, so the password stays masked until the trailing icon is tapped.
            val isPasswordVisible = remember { mutableStateOf(false) }

            //email
            var fieldBorderWidth = 1.dp
            // Each field sits in its own bordered Row of width fieldBorderWidth. The text field's
            // own focused and unfocused outlines are set to transparent in colors, so only the Row
            // border is visible.
            Row(
                modifier = Modifier
                    .border(fieldBorderWidth, QuabeVioTheme.colors.otLoginTextFieldBorderColor),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = userName.value,
                    onValueChange = { userName.value = it },
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .onFocusChanged {
                            // Focus switches the placeholder to a sample address, and losing focus
                            // restores the localized label. A Material3 placeholder only shows
                            // while the field is empty, so the switch is only visible on an empty
                            // field.
                            emailField.value = if (it.isFocused) {
                                "email@example.com"
                            } else {
                                emailFieldContentDescription
                            }
                        }
                        .autofill(listOf(AutofillType.NewUsername, AutofillType.EmailAddress)) {
                            // The autofill modifier hands back the filled text for either the
                            // new-username or the email type, and it is written to the same holder
                            // that typing uses.
                            userName.value = it
                        },
                    textStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = true,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        unfocusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        cursorColor = QuabeVioTheme.colors.otAccentColor,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    ),
                    placeholder = {
                        Text(text = emailField.value)
                    }
                )
            }

            //password
            Row(
                modifier = Modifier
                    .border(fieldBorderWidth, QuabeVioTheme.colors.otLoginTextFieldBorderColor),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Masking depends only on isPasswordVisible. PasswordVisualTransformation changes
                // what is displayed, while password.value still holds the plain text.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .onFocusChanged {
                            // Focus switches the placeholder to the character-count hint resource,
                            // and losing focus restores the plain password label. As with the
                            // email field, this only shows while the field is empty.
                            passwordFieldLabel.value = if (it.isFocused) {
                                R.string.first_run_password_char_count
                            } else {
                                R.string.account_password
                            }
                        }
                        .autofill(listOf(AutofillType.NewPassword)) {
                            // An autofilled new password is written straight into the view model's
                            // password holder.
                            password.value = it
                        },
                    textStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = true,
                        keyboardType = KeyboardType.Companion.Password,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    visualTransformation = if (isPasswordVisible.value)
                        VisualTransformation.None
                    else
                        PasswordVisualTransformation(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        unfocusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        cursorColor = QuabeVioTheme.colors.otAccentColor,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    ),
                    placeholder = {
                        Text(text = stringResource(id = passwordFieldLabel.value))
                    },
                    trailingIcon = {
                        val image =
                            if (isPasswordVisible.value)
                                painterResource(id = R.drawable.baseline_visibility_24)
                            else
                                painterResource(id = R.drawable.baseline_visibility_off_24)
                        Icon(
                            painter = image,
                            contentDescription = "Toggle password visibility",
                            modifier = Modifier.Companion.clickable {
                                // This flips the flag. Both visualTransformation and the icon
                                // choice read it, so one tap changes the masking and the eye icon
                                // together.
                                isPasswordVisible.value = !isPasswordVisible.value
                            }
                        )
                    }
                )
            }

            //first name
            Row(
                modifier = Modifier
                    .border(fieldBorderWidth, QuabeVioTheme.colors.otLoginTextFieldBorderColor),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The first-name field has no focus handler, so its placeholder is always the
                // account_first_name string.
                OutlinedTextField(
                    value = firstName.value,
                    onValueChange = { firstName.value = it },
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .autofill(listOf(AutofillType.PersonFirstName)) {
                            // An autofilled first name goes into the same holder that
                            // onValueChange writes.
                            firstName.value = it
                        },
                    textStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        autoCorrectEnabled = true,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        unfocusedTextColor = QuabeVioTheme.colors.otMainForeground,
                        focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                        cursorColor = QuabeVioTheme.colors.otAccentColor,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    ),
                    placeholder = {
                        Text(text = stringResource(id = R.string.account_first_name))
                    }
                )
            }

            // This sign-in prompt row is centered and sits 8dp below the fields.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.first_run_login_have_account),
                    modifier = Modifier.Companion.padding(end = 4.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 17.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                // Tapping the underlined text only calls onLoginClicked; the screen changes no
                // state of its own here.
                Text(
                    text = stringResource(id = R.string.common_signin_button_text),
                    modifier = Modifier.Companion
                        .clickable{onLoginClicked()},
                    color = QuabeVioTheme.colors.otAccentColor,
                    fontSize = 17.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textDecoration = TextDecoration.Underline
                )
            }

            // Reading value inside invoke ties this composition to the state, so a new
            // AccountCreationViewState recomposes and redraws the newsletter box.
            val state = accountCreationViewState.value
            val legalBoxText = state.legalText
            // Visibility comes from showNewsletterSwitch and the checked flag from
            // newsletterSwitchActive, even though the local names say "legal".
            val showLegalBox = state.showNewsletterSwitch
            val legalSwitchChecked = state.newsletterSwitchActive

            // Switch changes are passed to accountViewModel.setLegalSwitch. The checked value
            // shown is read from accountCreationViewState, not kept locally. weight(1f) inside the
            // Column gives the box the remaining vertical space between the link row and the
            // button row.
            NewsletterBox(
                legalBoxText,
                showLegalBox,
                legalSwitchChecked,
                accountViewModel::setLegalSwitch,
                Modifier
                    .fillMaxHeight()
                    .weight(1f)
            )

            // The context is read during composition and then passed to the button row, which is
            // built outside composable parameter passing.
            val context = LocalContext.current
            Surface(
                color = Color.Transparent,
                modifier = Modifier.fillMaxWidth()
            ) {
                // CreateAccountButtonRow is constructed and invoked in one expression, in the same
                // pattern as this class. A new instance is built each time this Surface content
                // recomposes, and it receives the same account view model that holds the entered
                // fields.
                CreateAccountButtonRow(
                    accountViewModel,
                    onSuccess,
                    onFailure,
                    context
                )()
            }
        }
    }
}

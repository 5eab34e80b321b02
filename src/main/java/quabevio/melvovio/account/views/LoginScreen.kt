/*
 * Draws a login form with Compose: a header with a back arrow and an optional skip link, a title,
 * username and password fields, a forgot-password link and a login button. The text of both fields
 * lives in the two states exposed by the IAccountViewModel passed in, so typing, autofill and the
 * view model all read and write the same values. The login button hands the caller's success and
 * failure callbacks and the current context to accountViewModel.login. The forgot-password link
 * opens a dialog whose content depends on whether the typed username passes isValidEmail. Local UI
 * state (hint text, password visibility, dialog visibility) is held with remember, not
 * rememberSaveable, so it resets whenever the screen leaves composition.
 */
package quabevio.melvovio.account.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.common.autofill
import quabevio.melvovio.common.isValidEmail
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.R

/**
 * onBack and onSkip go straight to Header. onLoginSuccess and onFailedLogin are never invoked
 * here; they are only forwarded to accountViewModel.login, so when either fires is decided by the
 * view model. showSkip defaults to false, which hides the skip link.
 */
@Composable
fun AccountLoginScreen(
    accountViewModel: IAccountViewModel,
    onLoginSuccess: () -> Unit,
    onFailedLogin: () -> Unit,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    showSkip: Boolean = false
) {
    // Gives the whole screen the theme's main background; the surfaces nested inside are
    // transparent and show this colour.
    Surface(
        color = QuabeVioTheme.colors.otMainBackground,
        modifier = Modifier.fillMaxSize()
    ) {
        // Children stack from the top, aligned to the start. This 24 dp padding applies on every
        // side, and the login button adds its own 24 dp on top of it, so the button sits further
        // in than the text fields.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header sits above the title, so the back arrow and skip link stay at the top of
            // the column.
            Header(
                onBack = onBack,
                onSkip = onSkip,
                showSkip = showSkip,
            )

            Spacer(modifier = Modifier.height(10.dp))

            Text(
                stringResource(id = R.string.login),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 22.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
            )

            // Read on each recomposition rather than copied into local state, so the fields always
            // show what the view model currently holds. Typing, autofill and the forgot-password
            // dialog all use these same objects.
            val usernameState = accountViewModel.usernameState
            val passwordState = accountViewModel.passwordState

            // stringResource can only be called from composable code, so the label is read here.
            // That lets the non-composable focus callback below restore it.
            val emailHintString: String = stringResource(R.string.account_email)
            // Holds the current placeholder text. It starts as the localized email label and is
            // changed only by the focus callback on the email field.
            val usernameHint = remember {
                mutableStateOf(emailHintString)
            }
            // Shared by the eye icon and the password field's transformation
            var passwordShown by remember { mutableStateOf(false) }

            //email address edittext
            run {
                // The Row draws the only visible frame, because the text field's own outline
                // colours are set to transparent. The password Row repeats the same border so the
                // two inputs match.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .border(
                            border = BorderStroke(
                                1.dp,
                                QuabeVioTheme.colors.otLoginTextFieldBorderColor,
                            )
                        )
                ) {
                    // Each keystroke is written straight into usernameState with no trimming or
                    // checking; the text is only tested later, by isValidEmail inside the
                    // forgot-password dialog. The autofill modifier offers Username and
                    // EmailAddress types, and its onFill writes into the same state as typing
                    // does.
                    OutlinedTextField(
                        value = usernameState.value,
                        onValueChange = {
                            usernameState.value = it
                        },
                        readOnly = false,
                        textStyle = TextStyle(
                            fontSize = 16.sp
                        ),
                        placeholder = {
                            Text(
                                text = usernameHint.value,
                                fontSize = 16.sp,
                                lineHeight = 16.sp,
                            )
                        },

                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = QuabeVioTheme.colors.otMainForeground,
                            unfocusedTextColor = QuabeVioTheme.colors.otMainForeground,
                            focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                            unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                            cursorColor = QuabeVioTheme.colors.otAccentColor,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                        ),
                        keyboardOptions = KeyboardOptions(
                            autoCorrectEnabled = true,
                            imeAction = ImeAction.Next
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .onFocusChanged {
                                // While focused the hint shows a sample address
                                usernameHint.value =
                                    if (it.isFocused) "email@example.com" else emailHintString
                            }
                            .autofill(
                                autofillTypes = listOf(
                                    AutofillType.Username,
                                    AutofillType.EmailAddress,
                                ),
                                onFill = {
                                    usernameState.value = it
                                }
                            )

                    )
                }
            }

            //password edittext
            run {
                // Same bordered Row as the email field, so both inputs get matching 1 dp frames.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .border(
                            border = BorderStroke(
                                1.dp,
                                QuabeVioTheme.colors.otLoginTextFieldBorderColor,
                            ),
                        )
                ) {
                    // passwordState always stores the real characters. Masking happens only on
                    // screen, through visualTransformation, so the view model sees the unmasked
                    // text whether or not the password is shown.
                    OutlinedTextField(
                        value = passwordState.value,
                        onValueChange = {
                            passwordState.value = it

                        },

                        readOnly = false,
                        textStyle = TextStyle(
                            fontSize = 16.sp,
                            lineHeight = 16.sp
                        ),
                        placeholder = {
                            Text(
                                text = stringResource(R.string.account_password)
                            )
                        },

                        singleLine = true,
                        trailingIcon = {
                            val image = painterResource(id = if (passwordShown) R.drawable.baseline_visibility_24 else R.drawable.ic_remove_red_eye_grey_24dp)
                            val description =
                                if (passwordShown) stringResource(id = R.string.library_hide) else stringResource(
                                    id = R.string.show
                                )

                            Icon(
                                painter = image,
                                contentDescription = description,
                                modifier = Modifier.clickable {
                                    // Flipping this state recomposes the field, which swaps the
                                    // icon, its content description and the visual transformation
                                    // together. For example, false gives the grey eye icon, the
                                    // show label and masked text. True gives the visibility icon,
                                    // the hide label and plain text.
                                    passwordShown = !passwordShown
                                }
                            )
                        },
                        isError = false,
                        visualTransformation = if (passwordShown) {
                            VisualTransformation.None
                        } else {
                            // While the password is hidden, each character is drawn as a mask
                            // symbol. This changes only the display and never the stored value.
                            PasswordVisualTransformation()
                        },
                        keyboardOptions = KeyboardOptions(
                            autoCorrectEnabled = true,
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = QuabeVioTheme.colors.otMainForeground,
                            unfocusedTextColor = QuabeVioTheme.colors.otMainForeground,
                            focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                            unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                            cursorColor = QuabeVioTheme.colors.otAccentColor,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .autofill(
                                autofillTypes = listOf(
                                    AutofillType.Password,
                                ),
                                onFill = {
                                    passwordState.value = it
                                }
                            )
                    )


                }
            }

            //forgot password
            run {
                // Remembered inside this block, so the dialog starts closed each time the screen
                // enters composition.
                val forgotPasswordDialogVisible = remember { mutableStateOf(false) }
                Text(
                    text = stringResource(R.string.account_forgot_password_question),
                    color = QuabeVioTheme.colors.otAccentColor,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier
                        .clickable {
                            // Setting the flag does nothing else; the dialog appears on the next
                            // recomposition through the check below.
                            forgotPasswordDialogVisible.value = true
                        }
                        .padding(
                            start = 24.dp,
                            end = 0.dp,
                            top = 10.dp,
                            bottom = 10.dp
                        )
                )
                // Captured during composition because LocalContext can only be read there. The
                // click callback passes this value to resetPassword later.
                val context = LocalContext.current
                // The dialog is composed only while the flag is true. Every way out of it ends in
                // onDismiss, which clears the flag and removes the dialog on the next
                // recomposition.
                if (forgotPasswordDialogVisible.value) {
                    // The dialog gets the current username text only for its validity check.
                    // onSendPasswordEmail passes just the context, so which address the reset goes
                    // to is decided inside resetPassword.
                    ForgotPasswordDialog(
                        email = usernameState.value,
                        onDismiss = {
                            forgotPasswordDialogVisible.value = false
                        },
                        onSendPasswordEmail = {
                            accountViewModel.resetPassword(context)
                        }
                    )
                }
            }

            //send button

            val context = LocalContext.current
            // The transparent Surface and Row only host the button at full width. The button's own
            // padding sets its inset from the column edges.
            Surface(color = Color.Transparent, modifier = Modifier.fillMaxWidth()) {
                Row {
                    // The caller's two callbacks go to login unchanged, along with the context
                    // captured above. The screen itself neither navigates nor shows an error after
                    // a tap.
                    Button(
                        onClick = {
                            accountViewModel.login(
                                onLoginSuccess,
                                onFailedLogin,
                                context
                            )
                        },
                        shape = RoundedCornerShape(2.dp),
                        colors = ButtonDefaults.buttonColors(
                            contentColor = Color.White,
                            containerColor = QuabeVioTheme.colors.otAccentColor,
                        ),
                        modifier = Modifier
                            .padding(24.dp)
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 44.dp)
                    ) {
                        Text(
                            stringResource(R.string.login),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Picks one of two dialogs based on whether email passes isValidEmail. The first asks for
 * confirmation and can send the reset request. The second only explains and offers a continue
 * button. onSendPasswordEmail can only be reached from the first.
 */
@Composable
private fun ForgotPasswordDialog(
    email: String,
    onDismiss: () -> Unit,
    onSendPasswordEmail: () -> Unit,

    ) {
    // email is the raw text of the username field, so whatever isValidEmail accepts decides the
    // branch; no trimming happens here.
    if (email.isValidEmail()) {
        // Confirm calls onSendPasswordEmail before onDismiss, so the reset request starts before
        // the visibility flag is cleared. The cancel button and a tap outside only dismiss the
        // dialog and send nothing.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = {
                        onSendPasswordEmail()
                        onDismiss()
                    },
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                    )
                ) {
                    Text(stringResource(id = R.string.account_forgot_password_confirm_send))
                }

            },
            modifier = Modifier
                .fillMaxWidth(),
            dismissButton = {
                Button(
                    onClick = onDismiss,
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                    )
                ) {
                    Text(text = stringResource(id = R.string.cancel))
                }
            },
            text = {
                Text(stringResource(id = R.string.account_forgot_password_yes))
            },
            shape = RectangleShape,
            containerColor = QuabeVioTheme.colors.otMainBackground,
        )
    } else {
        // This branch has no dismiss button and no way to send anything. Both continue and a tap
        // outside just call onDismiss, so the user has to edit the username field and open the
        // dialog again.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = onDismiss,
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                    )
                ) {
                    Text(text = stringResource(id = R.string.continue_label))
                }
            },
            modifier = Modifier
                .fillMaxWidth(),
            text = {
                Text(stringResource(id = R.string.account_forgot_password_no))
            },
            shape = RectangleShape,
            containerColor = QuabeVioTheme.colors.otMainBackground,
        )
    }
}


/**
 * Places a back arrow at the start and, only when showSkip is true, a skip link at the end. Both
 * only invoke the callbacks they are given and hold no state of their own.
 */
@Composable
private fun Header(showSkip: Boolean, onBack: () -> Unit, onSkip: () -> Unit) {
    // The minimum height and the top and bottom padding keep the row's height steady whether or
    // not the skip link is shown.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 36.dp)
            .padding(top = 15.dp, bottom = 5.dp)
    ) {

        // padding comes before clickable, so the 5 dp start gap lies outside the touch area and
        // only the icon itself responds to taps.
        Surface(
            modifier = Modifier
                .padding(start = 5.dp)
                .clickable(
                    onClick = onBack,
                ),
            color = Color.Transparent,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
            )
        }

        // weight(1f) gives the spacer all the leftover width, which pushes the skip link to the
        // end of the row. When showSkip is false it simply fills the rest of the row after the
        // arrow.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))

        // Leaving this Surface out of composition removes the skip link and its click target
        // entirely, rather than just hiding it.
        if (showSkip) {
            Surface(
                modifier = Modifier.clickable {
                    onSkip()
                },
                color = Color.Transparent,
            ) {
                // The 8 dp padding sits inside the clickable Surface, so it enlarges the touch
                // area around the underlined text.
                Text(
                    text = stringResource(id = R.string.account_no_thank_you),
                    modifier = Modifier
                        .padding(
                            all = 8.dp,
                        ),
                    color = QuabeVioTheme.colors.otAccentColor,
                    fontSize = 14.sp,
                    textDecoration = TextDecoration.Underline,
                )
            }
        }
    }
}

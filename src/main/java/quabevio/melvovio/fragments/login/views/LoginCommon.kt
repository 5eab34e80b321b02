/*
 * Shared Compose pieces for the login and account screens. The three text fields all wrap
 * OTEditText with the same theme colours, a 16sp font and autocorrect off. They differ only in
 * keyboard type, capitalisation and IME action. Every composable is stateless: the caller owns the
 * text and the visibility flags, passes them in, and gets edits and taps back through callbacks.
 * The password field's passwordVisible and the top bar's showPassword are separate parameters, so
 * the caller must supply both.
 */
package quabevio.melvovio.fragments.login.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicPlainTopBarWithActionButton
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTEditText
import quabevio.melvovio.themes.QuabeVioTheme

val FIELD_SPACING = 10.dp

@Composable
fun EmailTextField(
    email: String,
    emailTextChanged: (String) -> Unit,
    onNext: () -> Unit,
) {
    // The email keyboard always shows Next with no capitalisation, and the Next key is routed to
    // onNext. No modifier is accepted, so callers cannot size or pad this field.
    OTEditText(
        text = email,
        textChanged = emailTextChanged,
        color = QuabeVioTheme.colors.otTertiaryBackground,
        placeholder = stringResource(id = R.string.account_email_address),
        textStyle = TextStyle(
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        onNext = onNext
    )
}

@Composable
fun OptionalFirstNameTextField(
    firstName: String,
    firstNameTextChanged: (String) -> Unit,
    onGo: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Capitalises each word for names. The Go key is delivered through onKeyboardAction rather
    // than onNext, matching ImeAction.Go.
    OTEditText(
        text = firstName,
        textChanged = firstNameTextChanged,
        color = QuabeVioTheme.colors.otTertiaryBackground,
        placeholder = stringResource(id = R.string.first_name_optional),
        modifier = modifier,
        textStyle = TextStyle(
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Go
        ),
        onKeyboardAction = onGo
    )
}

@Composable
fun PasswordTextField(
    password: String,
    passwordTextChanged: (String) -> Unit,
    passwordVisible: Boolean,
    imeNext: Boolean,
    onImeAction: () -> Unit,
    modifier: Modifier = Modifier
) {
    // imeNext picks which key the keyboard shows and which OTEditText handler carries onImeAction.
    // For example, with imeNext = true the key reads Next and pressing it runs onImeAction via
    // onNext. With false the key reads Go and it runs via onKeyboardAction.
    val imeAction = if (imeNext) {
        ImeAction.Next
    } else {
        ImeAction.Go
    }

    // Only the handler matching the chosen IME action receives onImeAction; the other one is a no-op.
    val onKeyboardAction: () -> Unit
    val onNext: () -> Unit
    if (imeNext) {
        onKeyboardAction = {}
        onNext = onImeAction
    } else {
        onKeyboardAction = onImeAction
        onNext = {}
    }

    OTEditText(
        text = password,
        textChanged = passwordTextChanged,
        color = QuabeVioTheme.colors.otTertiaryBackground,
        placeholder = stringResource(id = R.string.password),
        modifier = modifier,
        textStyle = TextStyle(
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Password,
            imeAction = imeAction
        ),
        visualTransformation = if (passwordVisible) {
            // The transformation changes only what is drawn. Masking turns each character into a
            // bullet on screen, but the string given to passwordTextChanged stays the real text.
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        onKeyboardAction = onKeyboardAction,
        onNext = onNext
    )
}

/**
 * fillMaxWidth is chained after the caller's modifier, so the button always stretches across the
 * available width even if the caller sets a width earlier in the chain.
 */
@Composable
fun LoginCreateAccountButton(text: String, onClick: () -> Unit, modifier: Modifier) =
    OTButton(text = text, onClick = onClick, modifier = modifier.fillMaxWidth())

/**
 * The action-button slot gets onBackPressed, and the trailing icon doubles as the password
 * visibility toggle. Its tap target is the 32dp icon itself, made clickable directly rather than
 * wrapped in a button.
 */
@Composable
fun LoginTopBar(header: String, onBackPressed: () -> Unit, showPassword: Boolean, onToggleShowPassword: () -> Unit) =
    BasicPlainTopBarWithActionButton(
        header = {
            Text(
                header,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        },
        background = QuabeVioTheme.colors.otLibraryBackground,
        onButtonClick = onBackPressed,
        trailingIcon = {
            Icon(
                imageVector = if (showPassword) {
                    // The icon shows the result of the next tap: while showPassword is true it
                    // shows the crossed-out eye, since tapping calls onToggleShowPassword, which
                    // is expected to hide the text again.
                    Icons.Default.VisibilityOff
                } else {
                    Icons.Default.Visibility
                },
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .clickable(onClick = onToggleShowPassword),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        }
    )

/*
 * Builds the support-command entry screen, with a label, a text field and a submit button, and a
 * placeholder text shown in the field. The field's text lives in remembered state. The keyboard's
 * Go action and the button both call one shared handler, which passes the text to
 * OTCommandUtils.executeCommand, hides the soft keyboard and then clears the field.
 */
package quabevio.melvovio.fragments.help.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.OTCommandUtils

object SupportCommandsScreenSingletons {

    /**
     * Passed to the TextField as its placeholder, so it is drawn inside the field only while the
     * input is empty.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        //placeholder text
        Text(
            fontSize = 16.sp,
            text = stringResource(id = R.string.support_command_code_here),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }

    internal val `lambda-2`: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Column(modifier = Modifier.Companion.padding(paddingValues).padding(horizontal = 16.dp, vertical = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                fontSize = 14.sp,
                text = stringResource(id = R.string.label_command_1),
                color = QuabeVioTheme.colors.otMainForeground,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Remembered so the typed text survives recompositions of this content; it starts
            // empty and is reset to empty after each submit.
            val inputText = remember { mutableStateOf("") }
            val context = LocalContext.current
            val keyboardController = LocalSoftwareKeyboardController.current
            // The handler is cached per context and keyboard controller, yet it reads
            // inputText.value when invoked, so it always sends the latest typed text. The command
            // runs before the field is cleared, since clearing first would pass an empty string.
            // An empty field is still passed to executeCommand, and a null keyboard controller
            // just skips hiding.
            val onClick = remember(context, keyboardController) {{
                OTCommandUtils.executeCommand(context, inputText.value)
                keyboardController?.hide()
                inputText.value = ""
            }}
            // ImeAction.Go makes the keyboard show a Go key, and its onGo callback submits exactly
            // as the button does.
            TextField(
                value = inputText.value,
                onValueChange = { inputText.value = it },
                modifier = Modifier.Companion.fillMaxWidth(),
                textStyle = TextStyle(color = QuabeVioTheme.colors.otBlackOrWhite, fontSize = 16.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro),
                placeholder = SupportCommandsScreenSingletons.`lambda-1`,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Companion.Go),
                keyboardActions = KeyboardActions(onGo = { onClick() }),
                colors = TextFieldDefaults.textFieldColors(textColor = QuabeVioTheme.colors.otBlackOrWhite, backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack, cursorColor = QuabeVioTheme.colors.otAccentColor, focusedIndicatorColor = QuabeVioTheme.colors.otAccentColor),
            )

            Spacer(modifier = Modifier.Companion.height(8.dp))
            OTButton(text = stringResource(id = R.string.support_command_submit_code), onClick = onClick, modifier = Modifier.Companion.fillMaxWidth(), )
        }
    }
}

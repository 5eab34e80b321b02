/*
 * Shows a form of three free-text questions about a problem and, on send, turns the answers into
 * an email intent opened through a chooser. The answers live in three remembered string states
 * that the screen owns and that SupportTextField edits through callbacks. The send button reads
 * them at click time and passes them to SupportEmailUtil on the IO dispatcher, then returns to the
 * main thread to clear the loading flag and either launch the chooser or show an error toast. The
 * loading flag links the button callback to the content, showing a spinner over the form while the
 * intent is built.
 */
package quabevio.melvovio.fragments.help.views

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.SupportEmailUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * canFetchCoreData and sendDiagnostics are only forwarded unchanged to SupportEmailUtil; the
 * screen does nothing else with them.
 */
@Composable
fun EmailSupportScreen(
    canFetchCoreData: Boolean,
    sendDiagnostics: Boolean,
    onBack: () -> Unit
) {
    // These use remember rather than rememberSaveable, so typed text survives recomposition but
    // not recreation of the activity.
    var doingThisField by remember { mutableStateOf("") }
    var thisHappenedField by remember { mutableStateOf("") }
    var expectedThisField by remember { mutableStateOf("") }

    // This scope is cancelled when the screen leaves composition, which also drops an email build
    // still in progress.
    val emailScope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Set by the send click and cleared on the main thread once the intent is built; while true, a
    // spinner covers the form.
    var loading by remember { mutableStateOf(false) }
    // Routes the system back press to the same onBack that the top bar action uses.
    BackHandler(
        onBack = onBack
    )
    Scaffold(modifier = Modifier
        .imePadding(),
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(id = R.string.about_info_email_support),
                onAction = onBack
            )
        }, bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // The label is upper-cased with the device's default locale, so casing follows the
                // user's language rules.
                OTButton(
                    text = stringResource(R.string.send).uppercase(Locale.getDefault()),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = {
                        loading = true
                        emailScope.launch(Dispatchers.IO) {
                            // The answers go in as a three-element array in the order the
                            // questions appear on screen, with the values they hold when the
                            // button is clicked.
                            val intent = SupportEmailUtil.startBuildMessageTask(
                                ctx,
                                arrayOf<String>(doingThisField, thisHappenedField, expectedThisField),
                                canFetchCoreData, sendDiagnostics
                            )
                            // Compose state, Toast and startActivity are touched on the main
                            // dispatcher rather than the IO one that built the intent.
                            withContext(Dispatchers.Main) {
                                loading = false
                                val selectorIntent =
                                    Intent.createChooser(intent, "Request Help\u2026")
                                // A null result means no activity can handle the chooser. The
                                // toast then leaves the user on the screen with their text intact,
                                // while a successful launch also closes the screen through onBack.
                                if (selectorIntent.resolveActivity(ctx.packageManager) != null) {
                                    ctx.startActivity(selectorIntent)
                                    onBack()
                                } else {
                                    Toast.makeText(ctx, R.string.unknown_error, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                )
            }
        }, containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) {
        // The scaffold's inner padding keeps the form clear of both bars, and the Box lets the
        // spinner be drawn over the column.
        Box(
            modifier = Modifier.padding(it),
            contentAlignment = Alignment.TopStart
        ) {

            // Vertical scrolling, together with imePadding on the scaffold, keeps the lower fields
            // reachable when the keyboard takes up space.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.setting_label_help_1),
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                SupportTextField(doingThisField, onTextChange = { doingThisField = it })

                Text(
                    text = stringResource(id = R.string.setting_label_help_2),
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                SupportTextField(thisHappenedField, onTextChange = { thisHappenedField = it })

                Text(
                    text = stringResource(id = R.string.setting_label_help_3),
                    modifier = Modifier.padding(vertical = 10.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                SupportTextField(expectedThisField, onTextChange = { expectedThisField = it })
            }
            // Placed after the column in the same Box, so the spinner is drawn on top of the
            // fields.
            if (loading) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/**
 * A stateless field: it shows whatever text it is given and reports each edit through
 * onTextChange. It only changes if the caller writes the new value back into its state. The
 * minimum height of 92 dp gives room for several lines of input.
 */
@Composable
private fun SupportTextField(
    text: String,
    onTextChange: (String) -> Unit
) {
    val textFieldStyle = TextStyle(
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
    val textFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack,
        cursorColor = QuabeVioTheme.colors.otAccentColor,
        focusedIndicatorColor = QuabeVioTheme.colors.otAccentColor
    )
    TextField(
        value = text,
        onValueChange = onTextChange,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 92.dp),
        textStyle = textFieldStyle,
        colors = textFieldColors
    )
}

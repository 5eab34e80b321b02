/*
 * Builds a Compose diagnostics menu whose rows open an email-diagnostics confirmation dialog or
 * navigate to sync log, support commands and annotation updater screens, followed by a logging
 * verbosity picker. The screen owns a loading flag that links the dialog's confirm path to a
 * spinner overlay. Confirming hides the dialog, sets loading, builds the email intent on the IO
 * dispatcher, then switches to Main to clear loading and open a chooser. Each verbosity row sets a
 * debuggable flag, a global debugging value and a logging level together.
 */
package quabevio.melvovio.fragments.help.views

import android.content.Intent
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CommonRowMenuItem
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.SupportEmailUtil

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DiagnosticsMenuScreen(
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {

    // System back is routed to the same onBack the top bar action uses, so both exits go through
    // the caller's navigation.
    BackHandler { onBack() }

    // This scope is tied to the composition, so its coroutines are cancelled when the screen
    // leaves composition; in that case the Main-thread block below never runs.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Held at screen level rather than inside the Column so the spinner, a sibling of the Column
    // in the Box, can read it.
    var loading by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.setting_bible_diagnostics),
                onAction = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->

        Box(
            modifier = Modifier
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
            ) {

                // Email diagnostics
                var showEmailDataPopup by remember { mutableStateOf(false) }
                // Tapping only flips the remembered flag declared above; the resulting
                // recomposition is what shows the dialog below.
                DiagnosticItem(stringResource(R.string.setting_email_diagnostic_info), onClick = { showEmailDataPopup = true })

                OTHorizontalDivider()

                // The dialog is emitted only while the flag is true, and both dismiss and confirm
                // reset it, so it never stays open behind the spinner.
                if (showEmailDataPopup) {
                    DiagnosticsEmailPopup(
                        onDismiss = {
                            showEmailDataPopup = false
                        },
                        onConfirm = {
                            showEmailDataPopup = false
                            loading = true
                            coroutineScope.launch(Dispatchers.IO) {
                                // The array and the two boolean flags below are passed straight to
                                // the message builder; this screen does nothing else with them.
                                val strings = arrayOf("\n", "\n", "\n")
                                // Runs off the main thread because it sits inside the
                                // Dispatchers.IO launch.
                                val emailIntent = SupportEmailUtil.startBuildMessageTask(context, strings, true, true)

                                // Compose state writes, startActivity and Toast happen here on the
                                // main thread rather than on the IO worker.
                                withContext(Dispatchers.Main) {
                                    // Cleared before the chooser is resolved, so the spinner
                                    // disappears whether the chooser opens or the toast is shown.
                                    loading = false
                                    val chooser = Intent.createChooser(emailIntent, "Request Help…")
                                    // resolveActivity returns null when no app can handle the
                                    // chooser; the toast then replaces a startActivity call that
                                    // would fail.
                                    if (chooser.resolveActivity(context.packageManager) != null) {
                                        context.startActivity(chooser)
                                    } else {
                                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                        }
                    )
                }

                // Sync Log
                DiagnosticItem(stringResource(R.string.sync_log), onClick = { onNavigate(SyncScreenNavKey.SyncLogMenuScreen) })

                OTHorizontalDivider()

                // Support Commands
                DiagnosticItem(stringResource(R.string.support_commands), onClick = { onNavigate(HelpScreenNavKey.SupportCommandsScreen) })

                OTHorizontalDivider()

                // MyStuffAnnotationUpdater
                DiagnosticItem(stringResource(R.string.my_stuff_annotation_updater), onClick = { onNavigate(HelpScreenNavKey.AnnotationUpdater) })

                // LoggingVerbosity is a ColumnScope extension, so it can only be called inside a
                // Column, and its header, box and warning stack under the menu rows.
                LoggingVerbosity()
            }

            // Drawn after the Column inside the same Box, so the spinner overlays the menu while
            // the email intent is being built.
            if (loading) { // show loading spinner
                LoadingSpinnerInBoxScope(
                    color = QuabeVioTheme.colors.otAccentColor
                )
            }
        }
    }
}

/**
 * Single menu row whose background and text colors animate with its own pressed state.
 */
@Composable
private fun DiagnosticItem(
    text: String,
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition; clickable emits press interactions
    // into it and collectIsPressedAsState reads them back.
    val interactionSource = remember { MutableInteractionSource() }

    val isPressed by interactionSource.collectIsPressedAsState()
    // Pressing animates the background toward the pressed color, and releasing animates it back to
    // the library background rather than jumping.
    val bgColor by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.colors.otTransparentSettingsBackgroundPressed
        } else {
            QuabeVioTheme.colors.otLibraryBackground
        },
        label = "bgcolor animation"
    )

    // The text color follows the same pressed state, moving to the accent color while held.
    val fgColor by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.colors.otAccentColor
        } else {
            QuabeVioTheme.colors.otForegroundColor
        },
        label = "fgcolor animation"
    )

    // clickable and background come before padding, so both the click area and the fill cover the
    // full 54dp row, including the 16dp side insets.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current, // default ripple
                onClick = onClick
            )
            .background(bgColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The extra 10dp start padding puts the label 26dp from the row edge (16 + 10).
        Text(
            text = text,
            modifier = Modifier.padding(start = 10.dp),
            color = fgColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Confirmation dialog: Cancel calls the same onDismiss as dismissing the dialog itself, so the
 * caller handles both paths in one callback, while only the Continue button calls onConfirm.
 */
@Composable
fun DiagnosticsEmailPopup(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {

    CustomAlertDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.settings_send_diagnostics),
        text = stringResource(R.string.settings_support_email_msg),
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.settings_continue).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onConfirm
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otDestructiveColor,
                onClick = onDismiss
            )
        }
    )
}

/**
 * Header, a rounded surface holding three level rows, and a warning text, all laid out in the
 * caller's Column.
 */
@Composable
private fun ColumnScope.LoggingVerbosity() {

    // uppercase() with no argument uses the invariant locale, unlike the dialog buttons, which use
    // Locale.getDefault().
    Text(text = stringResource(R.string.setting_logging_verbosity).uppercase(), fontSize = 16.sp, color = QuabeVioTheme.colors.otDisplaySettingsForeground, fontFamily = QuabeVioTheme.typography.sourceSansPro, modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp))

    Surface(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
        shape = RoundedCornerShape(4.dp),
        color = QuabeVioTheme.colors.otSecondaryBackground
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart // Align content to the left
        ) {

            // The 15dp inner padding sits inside the surface's own 16dp outer inset.
            OTColumn(
                modifier = Modifier.padding(horizontal = 15.dp) // inner padding
            ) {
                // NONE turns both the debuggable setting and the global flag off before setting
                // the level.
                VerbosityItem(
                    text = "NONE",
                    onClick = {
                        setDebuggableEnabled(false)
                        AppLevelGlobalValues.isDebuggingEnabled.value = false

                        LoggingVerbosity.set(LoggingVerbosity.NONE)
                    }
                )

                // VERBOSE and STANDARD both turn debugging on and differ only in the level passed
                // to set.
                VerbosityItem(
                    text = "VERBOSE",
                    onClick = {

                        setDebuggableEnabled(true)
                        AppLevelGlobalValues.isDebuggingEnabled.value = true

                        LoggingVerbosity.set(LoggingVerbosity.VERBOSE)
                    }
                )

                VerbosityItem(
                    text = "STANDARD",
                    onClick = {

                        setDebuggableEnabled(true)
                        AppLevelGlobalValues.isDebuggingEnabled.value = true

                        LoggingVerbosity.set(LoggingVerbosity.STANDARD)
                    }
                )
            }

        }
    }
    // The warning uses a 20dp horizontal inset, compared with 16dp for the header.
    Text(text = stringResource(R.string.setting_serious_warning_msg), fontSize = 16.sp, color = QuabeVioTheme.colors.otDisplaySettingsForeground, fontFamily = QuabeVioTheme.typography.sourceSansPro, modifier = Modifier.padding(horizontal = 20.dp, vertical = 7.dp))
}

/**
 * Passes the label and click handler straight to CommonRowMenuItem and keeps no state of its own.
 */
@Composable
private fun VerbosityItem(
    text: String,
    onClick: () -> Unit
) {
    CommonRowMenuItem(
        itemName = text,
        onClick = onClick
    )
}

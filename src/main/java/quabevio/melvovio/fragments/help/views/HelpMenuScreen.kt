/*
 * Builds the help menu as a column of pressable rows. Two of the rows ask for confirmation in a
 * dialog before acting, and one opens a list of support topics. None of the choices navigate
 * directly: each hands a HelpScreenNavKey to the caller's onNavigate callback, and back presses go
 * to onBack. HelpItem draws every row, and EmailSupportItem bundles one row with its own dialog so
 * HelpMenuScreen only has to place it. Each dialog's visibility is a remembered boolean inside the
 * composable that shows it, so every dialog starts closed whenever its composable enters
 * composition.
 */
package quabevio.melvovio.fragments.help.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.CustomDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.split.repo.WindowLinkRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.tutorials.studyBible.repo.StudyBibleTutorialRepo
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Draws the support row together with its topic picker. Choosing a topic first passes the matching
 * key to onNavigate and then clears the flag, both in the same click handler.
 */
@Composable
fun EmailSupportItem(onNavigate: (NavKey) -> Unit) {
    // Decides whether the topic picker is shown. Being remembered, it survives recomposition but
    // goes back to false when this composable leaves composition.
    val showEmailDialog = remember { mutableStateOf(false) }

    HelpItem(stringResource(R.string.about_info_email_support), QuabeVioTheme.icons.otHelpRequestIcon) {
        // The click only sets the flag; the dialog appears on the next recomposition through the
        // check below.
        showEmailDialog.value = true
    }

    // The dialog is composed only while the flag is true. Every way out (outside dismiss, any
    // topic, or cancel) sets the flag back to false.
    if (showEmailDialog.value) {
        CustomDialog(
            onDismiss = {showEmailDialog.value = false},
            bgColor = QuabeVioTheme.colors.otTertiaryBackground
        ) {
            // Heading of the dialog, centred horizontally by its own align modifier inside the
            // dialog content.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 7.dp, bottom = 4.dp),
                text = stringResource(id = R.string.support),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
            )

            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 7.dp),
                text = stringResource(id = R.string.about_please_select_an_issue),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
            )

            // A divider comes before each button. Each of the four topic buttons sends its own key
            // and then hides the dialog.
            OTHorizontalDivider()

            OTTextOnlyButton(
                text = stringResource(R.string.missing_purchase),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onNavigate(HelpScreenNavKey.MissingPurchaseScreen)
                    showEmailDialog.value = false
                          },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )

            OTHorizontalDivider()
            OTTextOnlyButton(
                text = stringResource(id = R.string.about_toolbar_cover_text),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onNavigate(HelpScreenNavKey.ToolbarCoversText)
                    showEmailDialog.value = false
                          },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )

            OTHorizontalDivider()
            OTTextOnlyButton(
                text = stringResource(id = R.string.using_audio),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onNavigate(HelpScreenNavKey.UsingAudio)
                    showEmailDialog.value = false
                          },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )

            OTHorizontalDivider()
            // The last topic goes to EmailSupportScreen with the arguments true and false; what
            // they mean is defined by that key class.
            OTTextOnlyButton(
                text = stringResource(id = R.string.about_other_issue),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onNavigate(HelpScreenNavKey.EmailSupportScreen(true, false))
                    showEmailDialog.value = false
                          },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )

            OTHorizontalDivider()
            // Cancel hides the dialog and does not navigate anywhere.
            OTTextOnlyButton(
                text = stringResource(R.string.cancel),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    showEmailDialog.value = false
                },
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Draws one full-width row 54 dp tall: an icon, a 10 dp gap, then the label. The whole row is the
 * click target. The label string is also used as the icon's content description.
 */
@Composable
fun HelpItem(text: String, iconId: Int, onClick: () -> Unit) {
    // The clickable and the pressed-state collector share this one interaction source, so the
    // colour reacts to the same presses that fire onClick. It is remembered so that recomposition
    // does not replace it and lose the pressed state.
    val source = remember { MutableInteractionSource() }
    val isPressed = source.collectIsPressedAsState()

    // While the row is pressed, the background animates to the pressed colour, and it animates
    // back to the library background on release instead of switching at once.
    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed.value) QuabeVioTheme.colors.pressedBackground else QuabeVioTheme.colors.otLibraryBackground,
        label = "bgcolor animation"
    )
    val textColor by animateColorAsState(
        targetValue = if (isPressed.value) QuabeVioTheme.colors.otMainForeground else QuabeVioTheme.colors.otMainForeground,
        label = "fgcolor animation"
    )
    val iconColor by animateColorAsState(
        targetValue = if (isPressed.value) QuabeVioTheme.colors.otMainForeground else QuabeVioTheme.colors.otMainForeground,
        label = "fgcolor icon animation"
    )

    // Modifier order matters here. Because clickable comes before background and padding, the
    // indication is drawn over the animated background and the hit area includes the 16 dp
    // horizontal padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = source,
                indication = LocalIndication.current
            )
            { onClick() }
            .background(
                color = backgroundColor
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = text,
            modifier = Modifier.size(24.dp),
            tint = iconColor
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = text,
            color = textColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

/**
 * Fixed address of the online help articles. It is opened in an outside app from the online help
 * dialog.
 */
private const val URL_ARTICLES = "https://help.bible-app.example/hc/en-us/sections/360000034263-Android-BIBLE-APP-7-1"

/**
 * Root of the help menu. The rows appear in this order: online help, support, about, diagnostics,
 * reset tutorials, with a divider between each pair. Both the system back gesture and the top bar
 * action call onBack.
 */
@Composable
fun HelpMenuScreen(onNavigate: (NavKey) -> Unit, onBack: () -> Unit) {
    // While this screen is composed, system back calls onBack instead of the default back
    // handling.
    BackHandler(onBack = onBack)

    Scaffold(
        topBar = { BasicTopBarWithDivider(title = stringResource(R.string.help), onAction = onBack) },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = { paddingValues ->
            val context = LocalContext.current

            Column(
                modifier = Modifier.padding(paddingValues = paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Flag for the leave-the-app confirmation. It is remembered inside the Column, so
                // it keeps its value across recompositions of the scaffold content.
                val showBreakoutToBrowserDialog = remember { mutableStateOf(false) }

                HelpItem(
                    stringResource(R.string.online_help),
                    QuabeVioTheme.icons.otHelpOnlineIcon
                ) {
                    showBreakoutToBrowserDialog.value = true
                }

                OTHorizontalDivider()
                // Dialog shown after tapping online help. Confirming tries to open the URL. The
                // dialog closes whether or not that works, because the flag is cleared after the
                // try/catch.
                if (showBreakoutToBrowserDialog.value) {
                    CustomAlertDialog(
                        onDismiss = { showBreakoutToBrowserDialog.value = false },
                        title = stringResource(R.string.online_help),
                        text = stringResource(R.string.help_leave),
                        onConfirmButton = {
                            OTTextOnlyButton(
                                text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                                color = QuabeVioTheme.colors.otOkColor,
                                onClick = {
                                    try {
                                        // An ACTION_VIEW intent with an https URI lets the system
                                        // choose an installed app that can show the page.
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        val data: Uri = Uri.parse(URL_ARTICLES)
                                        intent.data = data
                                        intent.resolveActivity(context.packageManager)
                                        // startActivity throws ActivityNotFoundException when no
                                        // installed app handles the intent. That case is caught
                                        // below, so the screen does not crash.
                                        context.startActivity(intent)
                                    } catch (ex: ActivityNotFoundException) {
                                        // Writes one info-level entry under the tag
                                        // "help_articles" that holds the URL, the exception
                                        // message and the full stack trace as a single string.
                                        CoreLogger.LogMessage(
                                            "ActivityNotFoundException with outwardUrlLink: " + URL_ARTICLES + "\n" + ex.message + "\n" + ex.stackTrace.contentToString(),
                                            "help_articles",
                                            Log.INFO
                                        )
                                        // Shows the user the generic error string for the long
                                        // toast duration.
                                        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                                    }

                                    showBreakoutToBrowserDialog.value = false
                                })
                        },
                        onDismissButton = {
                            OTTextOnlyButton(
                                text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                                color = QuabeVioTheme.colors.otCancelColor,
                                onClick = { showBreakoutToBrowserDialog.value = false }
                            )
                        }
                    )
                }

                // Places the support row here. Its dialog state belongs to EmailSupportItem, not
                // to this screen.
                EmailSupportItem(onNavigate)

                OTHorizontalDivider()
                HelpItem(
                    stringResource(R.string.my_stuff_about_bible),
                    QuabeVioTheme.icons.otHelpAboutIcon
                ) {
                    // Only the key is emitted here; the caller decides how the about screen is
                    // shown.
                    onNavigate(HelpScreenNavKey.AboutUsScreen)
                }

                OTHorizontalDivider()
                HelpItem(
                    stringResource(R.string.setting_bible_diagnostics),
                    QuabeVioTheme.icons.otHelpDiagnosticsIcons
                ) {
                    // Same pattern as the about row: emit the diagnostics key and leave the
                    // navigation to the caller.
                    onNavigate(HelpScreenNavKey.DiagnosticsMenuScreen)
                }

                OTHorizontalDivider()
                // The reset dialog's flag is declared next to its row, in the same Column scope,
                // like the online help flag.
                val showResetTutorialDialog = remember { mutableStateOf(false) }
                HelpItem(
                    stringResource(R.string.help_reset_tutorials),
                    QuabeVioTheme.icons.otHelpResetTutorialIcon
                ) {
                    showResetTutorialDialog.value = true
                }
                if (showResetTutorialDialog.value) {
                    // This coroutine scope is tied to the dialog's composition and is used for the
                    // repository resets below.
                    val scope = rememberCoroutineScope()

                    // Confirming resets tutorial state in four places. The first-run completion
                    // status is set to false, and the library preference for showing the first-run
                    // tutorial is set to true. Inside a coroutine, the window-link and study-bible
                    // tutorial records are reset. Finally, the main activity is started with the
                    // "generic-kill" extra set to true.
                    CustomAlertDialog(
                        onDismiss = { showResetTutorialDialog.value = false },
                        title = stringResource(R.string.help_reset_tutorials),
                        text = stringResource(R.string.help_tutorial_will_begin_after_restart),
                        onConfirmButton = {
                            OTTextOnlyButton(
                                text = stringResource(R.string.help_tutorial_reset_restart_now).uppercase(Locale.getDefault()),
                                color = QuabeVioTheme.colors.otOkColor,
                                onClick = {
                                    FirstRunUtil.setTutorialCompletedStatus(false)
                                    LibraryPreferences.LIBRARY_SHOW_FIRST_RUN_TUTORIAL.setBoolean(context, true)
                                    scope.launch {
                                        // A fresh repository instance is created for each reset.
                                        // The two resets run one after the other inside the
                                        // coroutine, window-link first, then study-bible.
                                        val splitRepo = WindowLinkRepo()
                                        splitRepo.resetWindowLinkTutorials()
                                        val repo = StudyBibleTutorialRepo()
                                        repo.resetStudyBibleTutorialsShown()
                                    }
                                    // Restart the main activity so the tutorial runs again
                                    val intent = Intent(context, QuabeVioMainActivity::class.java)
                                    intent.putExtra("generic-kill", true)
                                    context.startActivity(intent)
                                }
                            )
                        },
                        onDismissButton = {
                            OTTextOnlyButton(
                                text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                                color = QuabeVioTheme.colors.otCancelColor,
                                onClick = {
                                    showResetTutorialDialog.value = false
                                }
                            )
                        }
                    )
                }
            }
        }
    )
}

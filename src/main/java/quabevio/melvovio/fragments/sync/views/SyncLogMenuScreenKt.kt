/*
 * Renders a sync-log menu in Jetpack Compose, with one pressable row per syncable data set that
 * navigates to that set's log list. It also shows a support-email button, but only for a logged-in
 * user whose state model reports a sync error. Each row animates its colours from the pressed
 * state of its own interaction source. Confirming the email popup marks the state model as
 * loading, builds the message on the IO dispatcher and then opens a chooser on the main thread.
 * The only state this screen holds itself is whether that popup is visible.
 */
package quabevio.melvovio.fragments.sync.views

import android.content.Intent
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.help.views.DiagnosticsEmailPopup
import quabevio.melvovio.fragments.sync.data.SyncableDataSets
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.fragments.sync.stateModels.SyncLogMenuStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.SupportEmailUtil

import core.otFoundation.settings.MelvoVioAccountManager

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.BackgroundColorTokens
import unnamed.foreground
import unnamed.pressedBackground
import unnamed.pressedForeground

/**
 * Draws one data set as a full-width row with its label, its status text and a chevron. The row is
 * clickable but has no ripple, so colour animation is the only press feedback.
 */
@Composable
private fun SyncItem(
    sets: SyncableDataSets,
    onClick: () -> Unit
) {
    // The source is remembered so that the same instance survives recomposition. It feeds both
    // clickable and the pressed-state reader, which is how a press reaches the colour animations
    // below.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()
    // The colour animates toward the pressed or the normal background whenever isPressed flips,
    // instead of switching at once.
    val bgColor = animateColorAsState(
        if (isPressed.value) pressedBackground(QuabeVioTheme) else BackgroundColorTokens.background(
            QuabeVioTheme
        ), label = "bgcolor animation"
    )
    val fgColor = animateColorAsState(
        if (isPressed.value) pressedForeground(QuabeVioTheme) else foreground(
            QuabeVioTheme
        ), label = "fgcolor animation"
    )
    // The status text and the chevron share this accent colour, so both take the pressed
    // foreground together while the row is held.
    val fgAccent = animateColorAsState(
        if (isPressed.value) pressedForeground(QuabeVioTheme) else QuabeVioTheme.colors.otTertiaryForeground, label = "fgcolor animation"
    )
    // Setting indication = null removes the default press ripple, and clickable sits after padding
    // so the padded area also takes taps.
    Row(
        modifier = Modifier
            .background(bgColor.value)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable(interactionSource, indication = null, onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = sets.label,
                color = fgColor.value,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            Spacer(modifier = Modifier.height(4.dp))
            // The code maps 1 to successful, -2 to cancelled, 2 to offline for maintenance and 0
            // to failed. Any other value, such as 3 or -1, falls through to the unknown string.
            val statusTextResource = when (sets.statusCode) {
                1 -> R.string.sync_status_successful
                -2 -> R.string.cancelled
                2 -> R.string.sync_offline_for_maintenance
                0 -> R.string.sync_status_failed
                else -> R.string.unknown
            }
            Text(
                text = stringResource(statusTextResource),
                color = fgAccent.value,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // chevron
        Icon(
            modifier = Modifier.size(32.dp),
            painter = painterResource(QuabeVioTheme.icons.otChevronRight),
            contentDescription = null,
            tint = fgAccent.value,
        )
    }
}

/**
 * Reads syncablesList, hasSyncError and loading from the state model. It reports navigation
 * through onNavigate, and both the system back press and the top bar's back action call onBack.
 */
@Composable
fun SyncLogMenuScreen(
    syncLogStateModel: SyncLogMenuStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // Handle back press
    BackHandler(onBack = onBack)

    val context = LocalContext.current

    // The scope is tied to this composition, so coroutines launched from it are cancelled when the
    // screen leaves composition, and that includes an email build still in progress.
    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(stringResource(R.string.sync_log), onBack)
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Rows appear in list order, and every row is followed by a divider, including the
                // last one.
                for (synSet in syncLogStateModel.syncablesList) {
                    // The remember is keyed on onNavigate and the data set, so a row gets a new
                    // lambda only when one of them changes. The nav key carries the set's id and
                    // label.
                    val onClick = remember(onNavigate, synSet) {
                        { onNavigate(SyncScreenNavKey.SyncLogListScreen(synSet.id, synSet.label)) }
                    }
                    SyncItem(synSet, onClick)
                    OTHorizontalDivider()
                }

                // This is checked each time this block recomposes, so the button's visibility
                // follows the login state as of the latest recomposition.
                val userWasLoggedIn = MelvoVioAccountManager.getInstance().isLoggedIn()
                if (userWasLoggedIn && syncLogStateModel.hasSyncError) {
                    Spacer(modifier = Modifier.height(10.dp))
                    // The state is remembered inside the conditional branch. If the branch leaves
                    // composition, for example once hasSyncError turns false, the popup flag is
                    // dropped and starts again as false.
                    val emailPopupVisible = remember { mutableStateOf(false) }
                    val onShowEmailPopup = remember {
                        { emailPopupVisible.value = true }
                    }
                    OTButton(
                        text = stringResource(R.string.sync_email_support_with_diags).uppercase(Locale.getDefault()),
                        onClick = onShowEmailPopup,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        fontSize = 16.sp
                    )

                    // The popup exists only while the flag is true. Dismissing it only clears the
                    // flag, and sendEmail clears it as well before it does any work.
                    if (emailPopupVisible.value) {
                        val onDismissPopup = remember {
                            {
                                emailPopupVisible.value = false
                            }
                        }

                        // The lambda is rebuilt when the model, scope or context changes, so the
                        // closure never uses an outdated one of these.
                        val sendEmail: () -> Unit = remember(syncLogStateModel, coroutineScope, context) {
                            {
                                // Loading is turned on before the background work starts, so the
                                // spinner overlay appears while the popup closes.
                                syncLogStateModel.onDiagnosticsEmailLoading(true)
                                emailPopupVisible.value = false

                                // Build the support e-mail off the main thread, then show the chooser on the main thread.
                                coroutineScope.launch(Dispatchers.IO) {
                                    // The message is built on the IO dispatcher, which keeps the
                                    // build off the main thread.
                                    val emailIntent = SupportEmailUtil.startBuildMessageTask(
                                        context, arrayOf("\n", "\n", "\n"),
                                        true, true
                                    )
                                    // The code switches back to the main thread because clearing
                                    // the loading flag and starting an activity both happen here.
                                    withContext(Dispatchers.Main) {
                                        syncLogStateModel.onDiagnosticsEmailLoading(false)
                                        val intent = Intent.createChooser(emailIntent, "Request Help…")
                                        // A null result means no installed activity can handle the
                                        // chooser, so a toast is shown instead of calling
                                        // startActivity.
                                        if (intent.resolveActivity(context.packageManager) != null) {
                                            context.startActivity(intent)
                                        } else {
                                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show()
                                        }
                                    }
                                }
                            }
                        }

                        DiagnosticsEmailPopup(onDismiss = onDismissPopup, onConfirm = sendEmail)
                    }
                }
            }


            // The spinner is declared after the Column inside the same Box, so it draws on top of
            // the list and the button.
            if (syncLogStateModel.loading) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

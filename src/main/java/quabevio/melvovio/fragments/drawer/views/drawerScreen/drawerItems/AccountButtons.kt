/*
 * Renders the drawer's 64dp account strip. When logged in, the strip shows a left slot with either
 * a sync-error button or an account-details button, followed by a sync button; when logged out, it
 * shows a single login/register button. AccountButtons collects the sync status flow from the
 * state model and hands only plain values and navigation callbacks to the child composables, so
 * they hold no sync data of their own. SyncButton switches between a tappable sync icon and a
 * progress bar with a spinning icon, depending on isSyncing. SyncErrorButton builds a message in
 * which the details word is underlined.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.OTTextOnlyButtonCustomContent
import quabevio.melvovio.common.VerticalDivider
import quabevio.melvovio.fragments.drawer.stateModels.AccountButtonsStateModel
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun AccountButtons(model: AccountButtonsStateModel, to: IDrawerNavTo) {
    // SpaceBetween pushes the left slot and the sync button to opposite ends of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .height(64.dp)
            .background(QuabeVioTheme.colors.otLibraryBackground),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Before the flow's first emission the value is null. The error check then fails,
        // isSyncing falls back to false and progress to 0, so the details button and the idle sync
        // icon show until a real status arrives.
        val lastSyncStatus = model.syncStatusListenerData.collectAsStateWithLifecycle(initialValue = null).value
        if (model.isLoggedIn()) {
            // 1 = sync error, 5 = offline
            if (lastSyncStatus != null &&
                (lastSyncStatus.lastSyncStatus == 1 ||
                        lastSyncStatus.lastSyncStatus == 5)
            ) {
                // The raw status is passed on so that SyncErrorButton can choose between the
                // offline text and the generic error text.
                SyncErrorButton(lastSyncStatus.lastSyncStatus, to::navToSyncLog)
            } else {
                AccountDetailsButton(to::navToAccountStatus)
            }

            // Null-safe defaults let the sync button render before any status has been received.
            SyncButton(
                isSyncing = lastSyncStatus?.isSyncing ?: false,
                progress = lastSyncStatus?.syncProgressPercentage ?: 0,
                onSyncAccount = model.onSyncAccount
            )
        } else {
            LoginOrRegisterButton(to::navToCreateAccountOrLogin)
        }
    }
}

@Composable
fun AccountDetailsButton(onAccountDetails: () -> Unit) {
    OTTextOnlyButton(
        text = stringResource(id = R.string.account_details),
        color = QuabeVioTheme.colors.otMainForeground,
        onClick = onAccountDetails,
        fontSize = 16.sp
    )
}

@Composable
fun LoginOrRegisterButton(onLoginOrRegister: () -> Unit) {
    // Full width with 16dp side padding, since this is the only child of the row when logged out.
    OTButton(
        text = stringResource(id = R.string.settings_login_register),
        onClick = onLoginOrRegister,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
}

/**
 * Shows progress and a spinning icon while isSyncing is true, and otherwise a button that calls
 * onSyncAccount. progress is read as a percentage.
 */
@Composable
fun SyncButton(isSyncing: Boolean, progress: Int, onSyncAccount: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.height(IntrinsicSize.Min)
    ) {
        VerticalDivider()
        Spacer(modifier = Modifier.width(4.dp))
        // Both branches use the same 110dp width, so the row layout does not shift when syncing
        // starts or stops.
        val progressWidth = 110.dp
        val buttonModifier = Modifier.width(progressWidth)
        val density = LocalDensity.current
        // Keyed on isSyncing, so the measured height resets to 0dp on every switch. The fill bar
        // stays invisible until the outer box has been positioned once.
        val progressHeight = remember(isSyncing) {
            mutableStateOf(0.dp)
        }
        if (isSyncing) {
            Box(
                modifier = buttonModifier
                    .background(QuabeVioTheme.colors.otAccentColor66, RoundedCornerShape(4.dp))
                    .onGloballyPositioned {
                        // The size is converted to dp only while the layout is attached. The
                        // stored value then sizes the fill bar to the outer box's height, which
                        // comes from the text row.
                        if (it.isAttached) {
                            with(density) { progressHeight.value = it.size.height.toDp() }
                        }
                    }
            ) {
                // The fill width is linear in progress with no clamping. For example, 45 gives 110
                // × 0.45 = 49.5dp. CenterStart makes the bar grow from the left edge, and the text
                // row drawn after it sits on top.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .width((progressWidth.value * (progress / 100.0f)).dp)
                        .height(progressHeight.value)
                        .background(QuabeVioTheme.colors.otAccentColor, RoundedCornerShape(4.dp))
                ) {

                }
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(ButtonDefaults.ContentPadding)
                ) {
                    // %3s right-aligns the number in three characters, so 7 becomes "  7%" and 100
                    // becomes "100%".
                    Text(
                        text = "%3s%%".format(progress.toString()),
                        color = QuabeVioTheme.colors.otForegroundForAccentBg,
                        fontSize = 16.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        letterSpacing = 0.sp
                    )
                    Spacer(modifier = Modifier.width(5.dp))

                    // This transition exists only inside the syncing branch, so it is disposed of
                    // and stops when syncing ends.
                    val syncInfiniteTransition =
                        rememberInfiniteTransition(label = "sync_icon_spinning")
                    // Runs 0 to 360 degrees linearly over 2000ms and repeats, giving one full turn
                    // every two seconds at constant speed. The value is read inside the
                    // graphicsLayer block, so the rotation is applied during drawing.
                    val degrees by syncInfiniteTransition.animateFloat(
                        initialValue = 0.0f,
                        targetValue = 360.0f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(durationMillis = 2000, easing = LinearEasing),
                        ),
                        label = "sync_icon_spinner_animate_float"
                    )

                    // Sync status indicator
                    Icon(
                        painter = painterResource(id = QuabeVioTheme.icons.otSyncIcon),
                        contentDescription = null,
                        modifier = Modifier.graphicsLayer { rotationZ = degrees },
                        tint = QuabeVioTheme.colors.otForegroundForAccentBg
                    )
                }
            }
        } else {
            // The idle state keeps buttonModifier's 110dp width, matching the progress box.
            OTTextOnlyButtonCustomContent(
                onSyncAccount,
                {
                    Icon(
                        painter = painterResource(id = QuabeVioTheme.icons.otSyncIcon),
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otMainForeground
                    )
                },
                buttonModifier
            )
        }
    }
}

/**
 * Chooses the message by status: 5 uses the offline text, and any other value uses the formatted
 * error text. In both cases the details word is highlighted.
 */
@Composable
fun SyncErrorButton(syncErrorStatus: Int, onSyncErrorDetails: () -> Unit) {
    OTTextOnlyButtonCustomContent(
        onSyncErrorDetails,
        {
            // Error icon
            Icon(
                painter = painterResource(id = QuabeVioTheme.icons.otSyncErrorIcon),
                contentDescription = null,
                tint = QuabeVioTheme.colors.otMainForeground
            )

            Spacer(modifier = Modifier.width(5.dp))

            // Message with "Details" underlined
            val details = stringResource(id = R.string.sync_error_details)
            val annotated: AnnotatedString
            if (syncErrorStatus == 5) {
                // The details word is appended after " - ". With an offline text of "Offline" and
                // details "Details", this gives "Offline - Details", so the start index is 10 and
                // the end index is 17.
                val offlineString = stringResource(id = R.string.sync_offline) +" - ${details}"
                // indexOf returns the first occurrence. If the preceding text already contains the
                // details word, the style is applied to that earlier occurrence.
                val detailsIndex = offlineString.indexOf(details)
                val endDetailsIndex = detailsIndex + details.length
                annotated = buildAnnotatedString {
                    append(offlineString)
                    // The style is added only when the word was found. Otherwise the plain text is
                    // shown without any highlight.
                    if (detailsIndex != -1 &&
                        endDetailsIndex <= offlineString.length
                    ) {
                        addStyle(
                            SpanStyle(
                                color = QuabeVioTheme.colors.otAccentColor,
                                textDecoration = TextDecoration.Underline
                            ),
                            detailsIndex,
                            endDetailsIndex
                        )
                    }
                }
            } else {
                // The resource is used as a format string with details as its argument. If the
                // resource has no placeholder, the word does not appear, indexOf returns -1 and no
                // style is added.
                val withDetails = stringResource(id = R.string.sync_error_with_details).format(details)
                val detailsIndex = withDetails.indexOf(details)
                val endDetailsIndex = detailsIndex + details.length
                annotated = buildAnnotatedString {
                    append(withDetails)
                    if (detailsIndex != -1 &&
                        endDetailsIndex <= withDetails.length
                    ) {
                        addStyle(
                            SpanStyle(
                                color = QuabeVioTheme.colors.otAccentColor,
                                textDecoration = TextDecoration.Underline
                            ),
                            detailsIndex,
                            endDetailsIndex
                        )
                    }
                }
            }
            // otMainForeground colours the unstyled text, while the span overrides the colour of
            // the details word with the accent colour and an underline.
            Text(
                text = annotated,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    )
}

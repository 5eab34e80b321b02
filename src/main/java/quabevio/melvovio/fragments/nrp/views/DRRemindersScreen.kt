/*
 * Shows a reading-plan reminders screen: a blurred hero image under a dim layer, a top bar, an
 * optional continue bar and a lazy list filled from the state model. On entry it makes sure the
 * reading-plans notification channel exists. On Android 13 and later it also asks once for the
 * notification permission. The enabled state is read again after the permission result and on
 * every resume, and while it is false a dialog offers the system settings or a way out.
 * ReminderCard draws one reminder with a delete action, seven day toggles backed by a bit mask and
 * a time button.
 */
package quabevio.melvovio.fragments.nrp.views

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.notification.NotificationInfo
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun DRRemindersScreen(
    stateModel: DRRemindersStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Read synchronously so the first frame already knows whether the settings dialog must show.
    var notificationsEnabled by remember { mutableStateOf(areReadingPlanNotificationsEnabled(context)) }
    // Guards the launch in the LaunchedEffect below so the permission prompt is shown at most once
    // while this composition lives.
    var permissionRequested by remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) {
        // The granted flag is ignored and the state is recomputed from the system, which also
        // covers the app-wide switch and the channel importance.
        notificationsEnabled = areReadingPlanNotificationsEnabled(context)
    }

    // Runs on each resume, so a change made in system settings, for example after the dialog's
    // settings button, is picked up when the user returns; nothing needs undoing on pause.
    LifecycleResumeEffect(Unit) {
        notificationsEnabled = areReadingPlanNotificationsEnabled(context)
        onPauseOrDispose { }
    }

    // Keyed on Unit, so it runs once when the screen enters composition; the channel is created
    // first so later importance checks and the settings page find it.
    LaunchedEffect(Unit) {
        ensureReadingPlansChannel(context)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions rely on
        // the settings dialog alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!notificationsEnabled && !permissionRequested) {
                val known = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                // Checking the permission itself avoids a launch when notifications are off for
                // another reason, such as a blocked channel, which only the settings page can
                // change.
                if (known != PackageManager.PERMISSION_GRANTED) {
                    permissionRequested = true
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    // Starts from any cached bitmap for heroUrl so an already blurred image shows at once; the
    // producer runs again whenever heroUrl changes.
    val blurredHero = produceState<Bitmap?>(
        initialValue = ReadingPlanBlurCache.getCached(stateModel.heroUrl),
        stateModel.heroUrl
    ) {
        // A blank URL yields null, which drops the background image; otherwise the blur work runs
        // on the IO dispatcher, off the main thread.
        value = if (stateModel.heroUrl.isBlank()) {
            null
        } else {
            withContext(Dispatchers.IO) {
                blurredBackground(context, stateModel)
            }
        }
    }.value

    Box(
        modifier = modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .fillMaxSize()
    ) {
        if (blurredHero != null) {
            // The memory cache key adds a suffix to the URL, keeping the blurred bitmap apart from
            // any entry stored under the bare URL.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(blurredHero)
                    .memoryCacheKey("${stateModel.heroUrl}-blur-image")
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Dims the blurred image; the Scaffold above it uses a transparent container so this layer
        // shows through.
        Box(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otDimBackground)
                .fillMaxSize()
        )

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = QuabeVioTheme.colors.otTransparent,
            topBar = { OnboardingTopBar(title = stringResource(R.string.dr_reminders), onBack = onBack) },
            bottomBar = {
                if (stateModel.showContinueBar) {
                    OnboardingContinueBar(true, stateModel.onContinue)
                }
            },
        ) { padding ->
            LazyColumn(
                modifier = Modifier,
                contentPadding = padding
            ) {
                // buildReminderList is an extension declared in DRRemindersScreenContent, so it
                // needs that object's scope; the Scaffold padding passed as contentPadding keeps
                // the first and last items clear of the bars.
                with(DRRemindersScreenContent) { buildReminderList(stateModel, context) }
            }
        }
    }

    // The dialog has no visibility flag of its own: it is hidden only once a resume or permission
    // result finds notifications enabled.
    if (!notificationsEnabled) {
        // Declining carries on with onContinue when the continue bar is shown, otherwise it acts
        // like back.
        val onDeclineNotifications = if (stateModel.showContinueBar) stateModel.onContinue else onBack
        CustomAlertDialog(
            onDismiss = onDeclineNotifications,
            title = stringResource(R.string.dr_enable_notifications),
            text = stringResource(R.string.dr_enable_notifiations_info),
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.open_settings).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otPrimaryButton,
                    onClick = {
                        AnalyticsDelegate.logEvent(
                            "daily_reading_reminders",
                            "open_reminder_permissions"
                        )
                        openReadingPlanNotificationSettings(context)
                    }
                )
            },
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.not_now).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otCancelColor,
                    onClick = onDeclineNotifications
                )
            }
        )
    }
}

/**
 * Stateless: every change goes out through the callbacks and the card redraws from the next item.
 * onDayToggle receives the chip's single-bit mask and the wanted state, which is the inverse of
 * its current selection.
 */
@Composable
internal fun ReminderCard(
    item: DRReminderUiItem,
    onDelete: () -> Unit,
    onDayToggle: (dayMask: Int, enable: Boolean) -> Unit,
    onTimeClick: () -> Unit
) {
    val ringColor = QuabeVioTheme.colors.readingPlanColors.otRPProgress

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: [title .... delete]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = item.title,
                color = QuabeVioTheme.colors.otWhite,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )

            Text(
                modifier = Modifier.clickable { onDelete() },
                text = stringResource(R.string.delete),
                color = ringColor,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Day selectors row - fill width with equal weight chips
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Chips follow DayChips order with equal weight, so the seven share the row width
            // evenly.
            DayChips.forEach { chip ->
                val selected = (item.dayMask.toInt() and chip.mask) == chip.mask
                val bg = if (selected) ringColor else MelvoVioCustomColors.OT_WHITE_1_1F

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(bg, RoundedCornerShape(6.dp))
                        .clickable { onDayToggle(chip.mask, !selected) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = chip.label,
                        color = QuabeVioTheme.colors.otWhite,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.dr_remind_me_at),
                color = QuabeVioTheme.colors.otWhite,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            // The label is shown as given; tapping only reports through onTimeClick.
            Text(
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        color = MelvoVioCustomColors.OT_WHITE_1_54,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .clickable { onTimeClick() }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                text = item.timeLabel,
                color = QuabeVioTheme.colors.otWhite,
                fontSize = 15.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * One chip per weekday starting on Sunday, each owning one bit from 0x01 to 0x40, so all seven
 * together form 0x7F. The labels S and T each occur twice, so only the mask tells those chips
 * apart.
 */
private val DayChips = listOf(
    DayChip("S", 0x01),  // Sunday
    DayChip("M", 0x02),  // Monday
    DayChip("T", 0x04),  // Tuesday
    DayChip("W", 0x08),  // Wednesday
    DayChip("T", 0x10),  // Thursday
    DayChip("F", 0x20),  // Friday
    DayChip("S", 0x40),  // Saturday
)

/**
 * Notifications count as enabled only when the app-wide switch is on and the reading-plans channel
 * is not set to IMPORTANCE_NONE.
 */
private fun areReadingPlanNotificationsEnabled(context: Context): Boolean {
    val areEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    if (!areEnabled) return false

    ensureReadingPlansChannel(context)
    // Without a NotificationManager the channel cannot be checked, so the app-wide answer decides
    // and true is returned.
    val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return true
    val channelImportance = notificationManager
        .getNotificationChannel(NotificationInfo(context, 8).channelID)
        ?.importance

    // A null importance, when no channel comes back, is unequal to IMPORTANCE_NONE and so counts
    // as enabled.
    return channelImportance != NotificationManager.IMPORTANCE_NONE
}

/**
 * Returns early when the channel already exists, so the repeated calls from the screen, the
 * checker and the settings opener create it only once.
 */
private fun ensureReadingPlansChannel(context: Context) {
    val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return

    val channel = NotificationInfo(context, 8)
    if (notificationManager.getNotificationChannel(channel.channelID) != null) return

    val createdChannel = NotificationChannel(
        channel.channelID,
        channel.channelName,
        NotificationManager.IMPORTANCE_LOW
    ).apply {
        description = channel.channelDescription
    }

    notificationManager.createNotificationChannel(createdChannel)
}

/**
 * When the app's notifications are on, any block must be at channel level, so the channel page
 * opens; otherwise the app-wide notification page opens, where the main switch lives.
 */
private fun openReadingPlanNotificationSettings(context: Context) {
    // Created first so the channel settings page has a channel to show.
    ensureReadingPlansChannel(context)

    val channel = NotificationInfo(context, 8)
    val isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()

    val intent = if (isEnabled) {
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            putExtra(Settings.EXTRA_CHANNEL_ID, channel.channelID)
        }
    } else {
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
    }

    context.startActivity(intent)
}

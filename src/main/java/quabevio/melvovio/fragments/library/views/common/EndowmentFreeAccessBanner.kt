/*
 * Builds a full-width, clickable banner for free-access status: a countdown while access is
 * active, and a warning once it has ended. endowmentActiveBannerState reads the system clock and
 * the device's default time zone once, turning a UTC expiry in seconds into an Active state that
 * holds display text and a calendar-day count. The composable then takes its colour, icon and text
 * from that state, and uses endowmentIsUrgent on the calendar-day count to choose the colour.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme

import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Calendar-day urgency: three or fewer calendar days left, including the last day itself. */
fun endowmentIsUrgent(calendarDaysLeft: Int): Boolean = calendarDaysLeft <= 3

fun endowmentActiveBannerState(expiresUtcSeconds: Double): EndowmentBannerState.Active {
    // Any fraction of a millisecond is dropped here, and a past expiry leaves remainingMs at zero,
    // which shows as "0hr 0min" with zero calendar days.
    val expiresMs = (expiresUtcSeconds * 1000).toLong()
    val nowMs = System.currentTimeMillis()
    val remainingMs = (expiresMs - nowMs).coerceAtLeast(0L)
    val z = ZoneId.systemDefault()
    val expDate = Instant.ofEpochMilli(expiresMs).atZone(z).toLocalDate()
    val todayDate = Instant.ofEpochMilli(nowMs).atZone(z).toLocalDate()
    // Calendar days can differ from elapsed time; with expiry at 00:30 tomorrow and now at 23:00,
    // this gives 1 while the text reads "1hr 30min". It can also shift if the device time zone
    // changes.
    val calendarDaysLeft = ChronoUnit.DAYS.between(todayDate, expDate).toInt().coerceAtLeast(0)
    val remainingText = if (remainingMs >= 86_400_000L) {
        // Whole days remaining, never shown as fewer than one.
        val displayDays = (remainingMs / 86_400_000L).toInt().coerceAtLeast(1)
        if (displayDays == 1) {
            "1 day"
        } else {
            "$displayDays days"
        }
    } else {
        // Below one day hours stay under 24; for example 5_400_000 ms gives 1 hour and 1_800_000
        // ms left over, so "1hr 30min".
        val hours = (remainingMs / 3_600_000L).toInt()
        val mins = ((remainingMs % 3_600_000L) / 60_000L).toInt()
        "${hours}hr ${mins}min"
    }
    return EndowmentBannerState.Active(remainingText, calendarDaysLeft)
}

@Composable
fun EndowmentFreeAccessBanner(
    state: EndowmentBannerState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    val bg: Color
    val icon: ImageVector
    val text: String
    // Each branch assigns all three vals, so every one is set before the Row reads it.
    when (state) {
        is EndowmentBannerState.Active -> {
            // For example, 3 calendar days left gives the destructive colour and 4 gives the
            // accent blue.
            bg = if (endowmentIsUrgent(state.calendarDaysLeft)) {
                QuabeVioTheme.colors.otDestructiveColor
            } else {
                QuabeVioTheme.colors.otAccentBlue
            }
            icon = Icons.Outlined.Timer
            text = "${state.remainingText} left of Free Access"
        }

        EndowmentBannerState.Ended -> {
            bg = QuabeVioTheme.colors.otAccessEndedBgColor
            icon = Icons.Filled.Warning
            text = "Access Ended"
        }
    }
    // Because clickable comes before padding, the click and its ripple cover the padded area as
    // well as the content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text beside it already carries the
        // message.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = QuabeVioTheme.colors.otForegroundForAccentBg,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = text,
            color = QuabeVioTheme.colors.otForegroundForAccentBg,
            fontSize = 15.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

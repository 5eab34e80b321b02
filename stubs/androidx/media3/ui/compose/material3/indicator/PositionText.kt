// Stand-in for androidx.media3:media3-ui-compose-material3 (not served by the registry): the
// player's current position as text, refreshed once a second.
package androidx.media3.ui.compose.material3.indicator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.Player
import androidx.media3.ui.compose.state.rememberProgressStateWithTickInterval
import unnamed.TimeSpan

/** The current position of the player ("0:00" without one). */
@Composable
fun PositionText(player: Player?, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    val positionMs = if (player != null) rememberProgressStateWithTickInterval(player, 1000L).currentPositionMs else 0L
    Text(text = formatPlaybackTime(positionMs), modifier = modifier, color = color)
}

/** Milliseconds as m:ss, or h:mm:ss from an hour on. */
internal fun formatPlaybackTime(ms: Long): String = TimeSpan((if (ms < 0L) 0L else ms) / 1000L).text

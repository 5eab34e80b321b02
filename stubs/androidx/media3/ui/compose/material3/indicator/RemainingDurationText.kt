// Stand-in for androidx.media3:media3-ui-compose-material3 (not served by the registry): the time
// left in the player's current item as text, refreshed once a second.
package androidx.media3.ui.compose.material3.indicator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.Player
import androidx.media3.ui.compose.state.rememberProgressStateWithTickInterval

/** The time left in the current item, as "-m:ss" ("-0:00" without a player or duration). */
@Composable
fun RemainingDurationText(player: Player?, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    var remainingMs = 0L
    if (player != null) {
        val progress = rememberProgressStateWithTickInterval(player, 1000L)
        if (progress.durationMs > 0L) {
            remainingMs = progress.durationMs - progress.currentPositionMs
        }
    }
    Text(text = "-" + formatPlaybackTime(remainingMs), modifier = modifier, color = color)
}

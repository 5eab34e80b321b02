/*
 * Draws a compact, pill-shaped audio bar from a MiniAudioPlayerState, showing a cover thumbnail,
 * elapsed and remaining time, a thin progress line and a play/pause button. The caller owns
 * playback; the bar only reads the state and reports taps through onTogglePlayback and
 * onOpenFullPlayer. MiniAudioTimeline turns the player's position into a 0..1 fraction and is
 * drawn only when a player is present.
 */
package quabevio.melvovio.audioV2.views

import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.material3.indicator.PositionText
import androidx.media3.ui.compose.material3.indicator.RemainingDurationText
import androidx.media3.ui.compose.state.rememberProgressStateWithTickInterval

import quabevio.melvovio.audioV2.stateModels.MiniAudioPlayerState
import quabevio.melvovio.fragments.main.views.MAIN_VIEW_TOOLBAR_SIZE
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import unnamed.AudioBookProduct

/**
 * Renders the bar. A tap anywhere except the button opens the full player, and the button's own
 * click toggles playback.
 */
@OptIn(UnstableApi::class)
@Composable
fun MiniAudioPlayerBar(
    state: MiniAudioPlayerState,
    onTogglePlayback: () -> Unit,
    onOpenFullPlayer: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val otBibleWebViewBackground = QuabeVioTheme.colors.otBibleWebViewBackground

    // On phones the bar spans the full width; elsewhere it is capped at 300dp. The paddings sit
    // outside the pill, so they leave space around it rather than inside it.
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .then(if (UIUtils.isPhone()) Modifier.fillMaxWidth() else Modifier.widthIn(max = 300.dp))
                .padding(bottom = 5.dp)
                .padding(horizontal = 16.dp)
    ) {
        // RoundedCornerShape(50) is a percentage, so every corner is half the height and the ends
        // are fully round. Shadow, background and border come before clip, and clickable comes
        // after it, so the press ripple stays inside the pill.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier =
                Modifier
                    .height(MAIN_VIEW_TOOLBAR_SIZE)
                    .shadow(elevation = 10.dp, shape = RoundedCornerShape(50))
                    .background(otBibleWebViewBackground, shape = RoundedCornerShape(50))
                    .border(
                        BorderStroke(1.dp, QuabeVioTheme.colors.otMainToolbarBorderColor),
                        shape = RoundedCornerShape(50)
                    )
                    .clip(shape = RoundedCornerShape(50))
                    .clickable {
                        onOpenFullPlayer()
                    }
                    .onGloballyPositioned { coordinates ->
                        if (coordinates.isAttached) {
                            // On each layout pass where the bar is attached, its window bounds are
                            // stored in TutorialRepo, so the stored rectangle follows the bar as
                            // it moves or resizes.
                            TutorialRepo.openStudyCenterPosition.value = coordinates.boundsInWindow()
                        }
                    }
        ) {
            Spacer(Modifier.width(10.dp))
            // A productId of -1 sets no explicit memory cache key. Any other id, for example 42,
            // stores the cover under the key "42" so it can be found in the memory cache by id.
            AsyncImage(
                model =
                    ImageRequest.Builder(LocalContext.current)
                        .data(
                            (state.iAudioBook as AudioBookProduct?)
                                ?.getCoverArt(false)
                                ?.getImage()?.GetSourceData()
                        )
                        .memoryCacheKey(if (state.productId == -1L) null else state.productId.toString())
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .build(),
                contentDescription = state.iAudioBook?.GetTitle() ?: "",
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(5.dp))
            // Weight 1 lets the texts and timeline take all the width left after the image,
            // spacers and button.
            Column(
                modifier = Modifier
                    .weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    PositionText(
                        player = state.player,
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                    )
                    RemainingDurationText(
                        player = state.player,
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                    )
                }

                // Without a player, only the texts are shown and no timeline is drawn.
                state.player?.let { MiniAudioTimeline(it) }
            }
            Spacer(Modifier.width(5.dp))
            // The button consumes its own click, so the press does not reach the row's clickable
            // and toggling does not also open the full player.
            IconButton(onClick = onTogglePlayback) {
                Icon(
                    imageVector = if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
            }
        }
    }
}

@OptIn(UnstableApi::class)
@Composable
private fun MiniAudioTimeline(player: ExoPlayer) {
    // Progress is refreshed once per second
    val progressState = rememberProgressStateWithTickInterval(player, 1000L)
    // The division happens only for a positive duration, so a zero or negative duration yields 0
    // instead. For example, 30000 ms of 120000 ms gives 0.25.
    val rawProgress = if (progressState.durationMs > 0) {
        (progressState.currentPositionMs.toFloat() / progressState.durationMs)
    } else {
        0f
    }
    // Clamps any overshoot. For example, a position of 125000 ms against 120000 ms gives 1.04,
    // which is drawn as 1.
    val progress = rawProgress.coerceIn(0f, 1f)

    LinearProgressIndicator(
        progress = { progress },
        modifier = Modifier
            .fillMaxWidth()
            .height(2.dp),
        color = QuabeVioTheme.colors.otAccentColor,
        trackColor = QuabeVioTheme.colors.otBlackOrWhiteB3.copy(alpha = 0.3f)
    )
}

/*
 * Lays out the full-screen audio player in Compose: a themed surface with the top bar, artwork and
 * details, a seekable timeline and play controls, above a fixed-height accessory strip. The
 * surface reads the player and its playback state from AudioPlayerUiState and sends playback
 * commands straight to the ExoPlayer. A single progress state, ticking once a second, feeds both
 * the timeline and the circular ring around play/pause. The speed slider works on indices into
 * PLAYBACK_SPEEDS rather than raw floats, and every displayed speed is snapped to the nearest
 * entry first. The volume and speed overlays replace the accessory row inside the same 70.dp box
 * and close themselves after 2.5 seconds without input.
 */
package quabevio.melvovio.audioV2.views

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.text.SpannableStringBuilder
import androidx.activity.compose.LocalActivity
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.VolumeDown
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.DriveEta
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Forward30
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay30
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.resolveAsTypeface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.state.ProgressStateWithTickInterval
import androidx.media3.ui.compose.state.rememberProgressStateWithTickInterval
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioSpeedHelper
import quabevio.melvovio.audioV2.navigation.AudioNavKey
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import quabevio.melvovio.audioV2.stateModels.ReadingPlanUiState
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavKey
import quabevio.melvovio.fragments.study.views.HtmlText
import quabevio.melvovio.fragments.study.views.loadHtmlTextFragment
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.util.UIUtils
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import unnamed.AudioBook
import unnamed.AudioBookProduct
import unnamed.ProductModel

/**
 * Must stay in ascending order: min and max are read from the ends, and the speed slider maps each
 * integer position to the entry at that index.
 */
private val PLAYBACK_SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 2.5f, 3.0f)
/**
 * The smallest and largest speeds label the two ends of the speed slider.
 */
private val PLAYBACK_SPEED_MIN = PLAYBACK_SPEEDS.first()
private val PLAYBACK_SPEED_MAX = PLAYBACK_SPEEDS.last()
/**
 * Material3 counts only the discrete stops between the two ends, so 9 speeds give 7 steps, which
 * yields exactly 9 slider positions, one for each index 0..8.
 */
private val PLAYBACK_SPEED_SLIDER_STEPS = PLAYBACK_SPEEDS.size - 2

/**
 * The full audio player screen: the player surface (top bar, details, timeline and playback
 * controls) above the bottom accessory bar with volume, speed, driving and bluetooth.
 */
@OptIn(markerClass = [UnstableApi::class])
@Composable
fun AudioPlayerView(
    audioUiState: AudioPlayerUiState,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
) {
    // The player surface takes weight 1f, so it gets all the height left after the spacer and the
    // 70.dp bottom strip are measured.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The horizontal padding is applied before weight so the surface lines up with the 16.dp
        // inset of the bottom strip.
        PlayerSurface(
            audioUiState = audioUiState,
            onBack = onBack,
            onNavigate = onNavigate,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f),
        )

        // Padding on an empty Spacer gives it a 30.dp square, which separates the surface from the
        // strip.
        Spacer(modifier = Modifier.padding(15.dp))

        // BottomControls keeps its own fixed height and is not weighted, so it never shrinks when
        // the surface content is tall.
        BottomControls(
            state = audioUiState,
            onNavigate = onNavigate,
        )
    }
}

/**
 * Hosts the player chrome in a Scaffold: the top content and body get the shared bookmark flag,
 * and the bottom bar gets the play controls wired to the player. For Bible audio, rewind and
 * forward jump between media items; otherwise they seek by the player's own back and forward
 * increments. Nothing is composed until the UI state holds a player.
 */
@OptIn(markerClass = [UnstableApi::class])
@Composable
private fun PlayerSurface(
    audioUiState: AudioPlayerUiState,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    modifier: Modifier,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(2.dp),
        color = QuabeVioTheme.colors.otTertiaryBackground,
    ) {
        val context = LocalContext.current
        // Chooses both the rewind/forward behaviour and the icons that Controls shows for them.
        val isBook = audioUiState.isBible
        // Remembered here rather than inside either child, so the top content and the body see the
        // same bookmark-created flag.
        val showBookmarkCreated = remember { mutableStateOf(false) }
        // The surface stays empty until the view model has connected a player.
        val player = audioUiState.player ?: return@Surface
        // One progress state with a 1000 ms tick is shared by the top content and the controls, so
        // the timeline readouts and the ring update together once a second.
        val interval = rememberProgressStateWithTickInterval(player, 1000L)

        // Top content and body are built by helper functions that return composable lambdas, which
        // are then invoked in their slots, and the body receives the Scaffold's padding.
        Scaffold(
            containerColor = QuabeVioTheme.colors.otTertiaryBackground,
            topBar = {
                PlayerSurfaceTopContent(audioUiState, onBack, onNavigate, context, interval, showBookmarkCreated).invoke()
            },
            bottomBar = {
                val player = audioUiState.player
                Controls(
                    player = player,
                    interval = interval,
                    isBible = isBook,
                    onPause = { player?.pause() },
                    onPlay = { player?.play() },
                    onRewind = {
                        if (isBook) player?.seekToPreviousMediaItem() else player?.seekBack()
                    },
                    onForward = {
                        if (isBook) player?.seekToNextMediaItem() else player?.seekForward()
                    },
                )
            },
        ) { paddingValues ->
            PlayerSurfaceContent(audioUiState, showBookmarkCreated, onBack, onNavigate).invoke(paddingValues)
        }
    }
}

/**
 * Top app bar in the tertiary background, with every content colour set to the same foreground.
 * The title slot holds a hide button that only calls onBack, the navigation slot holds the close
 * button, and the actions receive the product id and the Bible flag.
 */
@kotlin.OptIn(ExperimentalMaterial3Api::class)
@OptIn(markerClass = [UnstableApi::class])
@Composable
internal fun AudioTopBar(
    isBible: Boolean,
    productId: Long,
    onBack: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    stopAudioPlayback: () -> Unit,
) {
    // Container and scrolled container use the same colour, so the bar does not change tint when
    // content scrolls under it.
    val colors = TopAppBarColors(
        containerColor = QuabeVioTheme.colors.otTertiaryBackground,
        scrolledContainerColor = QuabeVioTheme.colors.otTertiaryBackground,
        navigationIconContentColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        titleContentColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        actionIconContentColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
        subtitleContentColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
    )
    // AudioTopBarActions is used as a receiver so that its Content member can be called inside the
    // actions row scope.
    CenterAlignedTopAppBar(
        colors = colors,
        // Hide leaves the audio playing; the close button stops it first.
        title = { IconButton(onClick = onBack, content = audioPlayerHideIcon) },
        navigationIcon = { AudioTopBarCloseButton(stopAudioPlayback, onBack).Content() },
        actions = { with(AudioTopBarActions(onNavigate, productId, isBible)) { Content() } },
    )
}

/**
 * Draws a 32.dp bar whose filled part matches playback progress, with the elapsed time on the
 * left, a verse chooser label in the centre and the remaining time on the right. Tapping seeks to
 * the matching point, and dragging seeks continuously while the displayed position follows the
 * finger. Both gesture handlers are keyed on the player and the duration, so they restart once a
 * real duration becomes known.
 */
@OptIn(markerClass = [UnstableApi::class])
@Composable
internal fun AudioTimeline(
    progressState: ProgressStateWithTickInterval,
    player: ExoPlayer,
    verseChooserText: String,
    audioProductId: Long,
    onNavigate: (NavKey) -> Unit,
) {
    val interval = progressState
    val bookId = audioProductId
    val trackFill = QuabeVioTheme.colors.otAccentColor66
    val progressFill = QuabeVioTheme.colors.otAccentColor
    val textColor = QuabeVioTheme.colors.otWhite
    // While the user drags, the indicator follows the finger instead of the player position.
    val isDragging = remember { mutableStateOf(false) }
    // Holds the last position computed from a drag, so the readouts and fill can show it between
    // progress ticks.
    val dragPositionMs = remember { mutableLongStateOf(0L) }
    val durationMs = interval.durationMs
    // Progress state updates only once per tick, so during a drag the readouts would lag behind
    // the finger if they used it.
    val displayPositionMs =
        if (isDragging.value) dragPositionMs.longValue else interval.currentPositionMs
    // An unknown or zero duration shows an empty bar instead of dividing by zero; for example,
    // 150000 of 600000 ms gives a fill of 0.25.
    val progressFraction =
        if (durationMs > 0L) (displayPositionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    // The outer box takes the gestures, and the nested boxes only draw, so a tap anywhere on the
    // 32.dp bar reaches the handlers.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .pointerInput(player, durationMs) {
                // With no duration, the block ends without installing a tap detector. Because the
                // handler is keyed on durationMs, it restarts and installs one once the duration
                // arrives.
                if (durationMs <= 0L) return@pointerInput
                // Seeks to the position matching the tap's horizontal offset over the bar width.
                detectTapGestures { offset ->
                    player.seekTo(offsetToPositionMs(offset.x, size.width.toFloat(), durationMs))
                }
            }
            .pointerInput(player, durationMs) {
                // The drag handler is a separate pointerInput, so taps and drags are detected
                // independently on the same box.
                detectDragGestures(
                    onDragStart = { offset ->
                        if (durationMs > 0L) {
                            // A drag seeks right away at the touch-down point, so a short drag
                            // behaves like a tap at its start.
                            val newPosition =
                                offsetToPositionMs(offset.x, size.width.toFloat(), durationMs)
                            dragPositionMs.longValue = newPosition
                            isDragging.value = true
                            // The position is stored before the dragging flag is set, so the first
                            // frame of the drag already shows the new position.
                            player.seekTo(newPosition)
                        }
                    },
                    onDrag = { change, _ ->
                        change.consume()
                        if (durationMs > 0L) {
                            val newPosition =
                                offsetToPositionMs(change.position.x, size.width.toFloat(), durationMs)
                            dragPositionMs.longValue = newPosition
                            player.seekTo(newPosition)
                        }
                    },
                    onDragEnd = { isDragging.value = false },
                    onDragCancel = { isDragging.value = false },
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Background track over the full width; the progress fill and the text row are stacked on
        // top of it in this order.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .background(trackFill),
        ) {
            // Width is the fraction of the parent, so the fill grows from the start edge and stops
            // at the full width when the fraction is 1.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = progressFraction)
                    .fillMaxHeight()
                    .background(progressFill),
            )
            // Text row with 12.dp horizontal insets, so the two time readouts do not touch the
            // bar's ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .padding(horizontal = 12.dp),
            ) {
                // Both readouts use nonScaledSp, so the system font scale does not make them
                // overflow the fixed 32.dp bar.
                Text(
                    text = formatTimelinePosition(displayPositionMs),
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = textColor,
                    fontSize = 14.nonScaledSp,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )

                // The centred label opens the verse chooser for this audio product through
                // navigation, rather than seeking.
                Surface(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(vertical = 2.dp)
                        .clickable {
                            // The audio product id is passed on as the chooser's book argument.
                            onNavigate(VerseChooserNavKey.VerseChooserPickerAudioRoute(bookId))
                        },
                    shape = RoundedCornerShape(4.dp),
                    color = QuabeVioTheme.colors.otVerseChooserLabelBackground,
                ) {
                    Text(
                        text = verseChooserText,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = QuabeVioTheme.colors.otVerseChooserLabelForeground,
                        fontSize = 14.nonScaledSp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        lineHeight = 22.nonScaledSp,
                    )
                }

                // The remaining time is computed from the same displayed position, so during a
                // drag both readouts move together.
                Text(
                    text = formatTimelineRemaining(displayPositionMs, durationMs),
                    modifier = Modifier.align(Alignment.CenterEnd),
                    color = textColor,
                    fontSize = 14.nonScaledSp,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Maps a horizontal offset within the timeline's measured width to a player position.
 */
internal fun offsetToPositionMs(offsetX: Float, widthPx: Float, durationMs: Long): Long {
    // A zero width (before layout) or an unknown duration maps every offset to the start.
    if (widthPx <= 0f || durationMs <= 0L) return 0L
    // Offsets outside the bar are clamped, so dragging past either edge seeks to 0 or to the full
    // duration.
    val fraction = (offsetX / widthPx).coerceIn(0f, 1f)
    // Example: offset 250 on a 1000 px bar with a 600000 ms duration gives 0.25 × 600000 = 150000
    // ms.
    return (durationMs * fraction).toLong()
}

/** Formats the elapsed-time readout as `MM:SS`. */
private fun formatTimelinePosition(positionMs: Long): String {
    // Negative positions are treated as zero. Minutes are not wrapped into hours, so 6000 s shows
    // as 100:00.
    val totalSeconds = (positionMs / 1000L).coerceAtLeast(0L)
    val minutes = totalSeconds / 60L
    val seconds = totalSeconds % 60L
    // Example: 125000 ms → 125 s → 2 min 5 s → "02:05".
    return "%02d:%02d".format(minutes, seconds)
}

/** Formats the remaining-time readout as `-M:SS`. */
private fun formatTimelineRemaining(positionMs: Long, durationMs: Long): String {
    // With no duration there is nothing left to count down, so a fixed zero readout is shown.
    if (durationMs <= 0L) return "-00:00"
    // A position past the end is clamped to zero remaining. Example: 300000 − 125000 = 175000 ms →
    // 175 s.
    val remainingSeconds = ((durationMs - positionMs).coerceAtLeast(0L) / 1000L)
    val minutes = remainingSeconds / 60L
    val seconds = remainingSeconds % 60L
    // Continuing the example, 175 s gives "-2:55". Minutes are not zero-padded, unlike the elapsed
    // readout.
    return "-%d:%02d".format(minutes, seconds)
}

/**
 * Shows the cover art next to the title, authors and narrators, with a link to the details screen
 * when a book is present. Below that sits either the reading plan progress or a plain divider,
 * followed by the bookmark button. A null book leaves the image and text blank, but the bookmark
 * button is still shown.
 */
@Composable
internal fun AudioImageAndDetails(
    iAudioBook: AudioBook?,
    readingPlan: ReadingPlanUiState?,
    addBookmarkAndDismissDialog: () -> Unit,
    onNavigate: (NavKey) -> Unit,
) {
    val context = LocalContext.current
    Column(modifier = Modifier.padding(top = 16.dp)) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cover bytes are read from the product's cover art; any null along the chain leaves
            // the image request without data.
            val artworkBytes = (iAudioBook as AudioBookProduct?)?.getCoverArt(false)?.getImage()?.GetSourceData()
            // The memory cache is keyed by product id, so reopening the same book reuses its
            // decoded cover instead of reading the bytes again.
            val cacheKey = iAudioBook?.GetProductId()?.toString().orEmpty()
            val title = iAudioBook?.GetTitle().orEmpty()
            // Coil loads the image asynchronously into a 100.dp square, and ContentScale.Fit keeps
            // the whole cover visible.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(artworkBytes)
                    .memoryCacheKey(cacheKey)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = title,
                modifier = Modifier.size(100.dp),
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.width(10.dp))

            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Author names are joined with ", ". The string resource wraps them only when the
                // result is not blank, so a book without authors keeps a blank or null value,
                // which AudioAuthorAndNarrator then hides.
                var authors = (iAudioBook as ProductModel?)?.getAuthors()?.joinToString(", ") { it.GetName() }
                if (!authors.isNullOrBlank()) {
                    // The localized pattern is applied with String.format to the joined names.
                    authors = String.format(stringResource(R.string.by_authors), authors)
                }

                // Narrators follow the same rule as authors: joined with ", ", and wrapped in the
                // resource only when not blank.
                var narrators = iAudioBook?.getNarrators()?.joinToString(", ") { it.GetName() }
                if (!narrators.isNullOrBlank()) {
                    narrators = String.format(stringResource(R.string.audio_vocal_performance_by), narrators)
                }
                AudioAuthorAndNarrator(
                    iAudioBook?.GetTitle(),
                    authors,
                    narrators,
                )
                // The details link is shown only when there is a book to show details for.
                if (iAudioBook != null) {
                    Text(
                        text = stringResource(R.string.view_details),
                        modifier = Modifier.clickable {
                            onNavigate(AudioNavKey.ViewDetails())
                        },
                        color = QuabeVioTheme.colors.otAccentColor,
                        fontSize = 12.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    )
                }
            }
        }
        // The reading plan progress or the divider takes weight 1f, so the bookmark button always
        // keeps its size at the row's end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The divider takes the place of the reading plan, so the row keeps the same layout
            // when there is no plan.
            if (readingPlan != null) {
                ReadingPlanProgress(readingPlan, Modifier.weight(1f).padding(start = 16.dp))
            } else {
                OTHorizontalDivider(
                    Modifier.weight(
                        1f,
                    )
                )
            }
            // The bookmark callback comes from the caller, which both adds the bookmark and
            // dismisses a dialog.
            IconButton(onClick = addBookmarkAndDismissDialog, content = audioPlayerBookmarkIcon)
        }
    }
}

/** Title, authors and narrators, each shown only when not blank. */
@Composable
fun AudioAuthorAndNarrator(
    title: String?,
    authors: String?,
    narrators: String?,
    modifier: Modifier = Modifier,
) {
    // Each line is capped at two lines with an ellipsis, and the 2.dp spacers appear only in front
    // of lines that are shown.
    Column(modifier = modifier) {
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        // A blank authors string skips both the spacer and the text, so nothing leaves an empty
        // gap.
        if (!authors.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = authors,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 13.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        if (!narrators.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = narrators,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 13.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/** Play/pause with a circular progress ring, flanked by rewind and forward buttons. */
@OptIn(markerClass = [UnstableApi::class])
@Composable
internal fun Controls(
    player: ExoPlayer?,
    interval: ProgressStateWithTickInterval,
    isBible: Boolean,
    onPause: () -> Unit,
    onPlay: () -> Unit,
    onRewind: () -> Unit,
    onForward: () -> Unit,
) {
    // Starts from the player's current state and is then kept in sync by the listener below; false
    // when there is no player.
    var isPlaying by remember { mutableStateOf(player != null && player.isPlaying) }
    // Keyed on the player, so the listener is attached to the current player and moved over when a
    // different one is passed in.
    LaunchedEffect(player) {
        if (player == null) return@LaunchedEffect
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying = playing
            }
        }
        // onIsPlayingChanged writes the Compose state, so the play/pause icon and its click action
        // recompose with every change.
        player.addListener(listener)
        try {
            // Keeps the coroutine alive, and the listener registered, until the effect is
            // cancelled.
            awaitCancellation()
        } finally {
            // Runs on cancellation, when the player changes or Controls leaves the composition, so
            // the player does not keep calling into a composable that is gone.
            player.removeListener(listener)
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        val iconSize = 80.dp
        val spacing = 20.dp
        IconButton(onClick = onRewind) {
            Icon(
                if (isBible) Icons.Default.FastRewind else Icons.Default.Replay30,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            )
        }
        Spacer(modifier = Modifier.width(spacing))
        Box(
            modifier = Modifier.size(iconSize),
            contentAlignment = Alignment.Center,
        ) {
            // The ring fills the 80.dp box behind the play button. The progress lambda is read
            // when the ring is drawn, so new tick values redraw the ring.
            CircularProgressIndicator(
                progress = {
                    if (interval.currentPositionMs != 0L && interval.durationMs != 0L) {
                        // Example: 30000 of 120000 ms fills a quarter of the ring. Zero position
                        // or duration gives an empty ring.
                        interval.currentPositionMs.toFloat() / interval.durationMs
                    } else {
                        0f
                    }
                },
                modifier = Modifier.fillMaxSize(),
                color = QuabeVioTheme.colors.otAccentColor,
                strokeWidth = 4.dp,
                trackColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                gapSize = 0.dp,
            )
            // The click decides at tap time between pause and play, using the listener-backed
            // flag.
            IconButton(
                onClick = { if (isPlaying) onPause() else onPlay() },
                modifier = Modifier.size(iconSize),
            ) {
                Icon(
                    if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                )
            }
        }
        Spacer(modifier = Modifier.width(spacing))
        IconButton(onClick = onForward) {
            Icon(
                if (isBible) Icons.Default.FastForward else Icons.Default.Forward30,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            )
        }
    }
}

/**
 * The bottom-row control strip (volume, speed, driving, bluetooth) presented inside a Box at
 * 70.dp height, plus the optional inline overlays for volume + speed sliders.
 */
@Composable
private fun BottomControls(
    state: AudioPlayerUiState,
    onNavigate: (NavKey) -> Unit,
) {
    // Context for starting the system Bluetooth settings activity.
    val context = LocalContext.current
    // Speed slider visibility is local to this composable, while volume slider visibility lives in
    // the UI state, which updates it through onUpdateVolumeSliderShown.
    val speedSlider = remember { mutableStateOf(false) }
    val height = 70.dp
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .height(height)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The icon row is shown only while neither overlay is open, so an overlay replaces it
        // within the same 70.dp box.
        if (!state.showVolumeSlider && !speedSlider.value) {
            Row(
                modifier = Modifier
                    .background(QuabeVioTheme.colors.otTertiaryBackground)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Tapping volume only asks the UI state to show the slider; the overlay appears
                // once state.showVolumeSlider comes back true.
                VolumeLevelIcon(
                    volume = state.volume,
                    onClick = { state.onUpdateVolumeSliderShown(true) },
                )
                // The speed label shows the snapped speed, so the text always matches a slider
                // position.
                SpeedIcon(
                    speed = state.speed,
                    onClick = { speedSlider.value = true },
                )
                // The driving entry appears only on phones.
                if (UIUtils.isPhone()) {
                    BottomIcon(
                        icon = Icons.Default.DriveEta,
                        label = stringResource(R.string.driving),
                        onClick = { onNavigate(AudioNavKey.DrivingView()) },
                    )
                }
                // Opens the system Bluetooth settings screen instead of an in-app picker.
                BottomIcon(
                    icon = Icons.Default.Bluetooth,
                    label = stringResource(R.string.connect),
                    onClick = {
                        context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    },
                )
            }
        }
        // Shown while the UI state flag is set. The slider clears that flag itself after the idle
        // delay.
        if (state.showVolumeSlider) {
            VolumeSlider(
                volume = state.volume,
                onChange = state.updateVolume,
                dismissSliderVolume = { state.onUpdateVolumeSliderShown(false) },
            )
        }
        // The flag is set from SpeedIcon and cleared by the slider's own idle timeout.
        if (speedSlider.value) {
            // When the UI state has no speed yet, the value from AudioSpeedHelper is used so the
            // slider has a position.
            val speed = state.speed ?: AudioSpeedHelper.get()
            SpeedSlider(
                speed = speed,
                onChange = state.updateSpeed,
                dismissSpeedSlider = { speedSlider.value = false },
            )
        }
    }
}

/**
 * Column filling the strip height, so the whole icon and label area is the tap target.
 */
@Composable
private fun BottomIcon(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, tint = QuabeVioTheme.colors.otBlackOrWhiteB3)
        Text(
            text = label,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

/**
 * Shows the current volume as one of three icons, for the 0..100 scale the slider uses.
 */
@Composable
private fun VolumeLevelIcon(
    volume: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only the exact ends get their own icons. Example: 50, or 99, shows the lower-volume
        // icon.
        val icon = when {
            volume == 0 -> Icons.AutoMirrored.Filled.VolumeOff
            volume == 100 -> Icons.AutoMirrored.Filled.VolumeUp
            else -> Icons.AutoMirrored.Filled.VolumeDown
        }
        Icon(icon, contentDescription = null, tint = QuabeVioTheme.colors.otBlackOrWhiteB3)
        Text(
            text = stringResource(R.string.volume),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

/**
 * Shows the snapped current speed over the "speed" label. A null speed shows empty text in place
 * of a number.
 */
@Composable
private fun SpeedIcon(
    speed: Float?,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Example: 1.3 snaps to 1.25 and displays "1.25x".
        val speedText = speed
            ?.let { formatPlaybackSpeed(snapPlaybackSpeed(it)) }
            ?: ""
        Text(
            text = speedText,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            lineHeight = 16.sp,
        )
        Text(
            text = stringResource(R.string.speed),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

/**
 * Volume slider overlay; hides itself 2.5 seconds after the last change unless it is being
 * dragged.
 */
@Composable
private fun VolumeSlider(
    volume: Int,
    onChange: () -> Unit,
    dismissSliderVolume: () -> Unit
) {
    // The audio manager comes from the current activity; with no activity it is null, and the
    // slider then makes no changes.
    val activity = LocalActivity.current
    val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    val source = remember { MutableInteractionSource() }
    // Drag state from the slider's interaction source, used to hold off the auto-dismiss while the
    // thumb is being held.
    val isDragging = source.collectIsDraggedAsState()
    // Updated when a change finishes, so the dismiss timer restarts even if the final value equals
    // the previous one.
    val lastTouched = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Any change of volume, finish time or drag state cancels and restarts this effect, so the
    // overlay closes 2.5 s after the last input, and never while dragging.
    LaunchedEffect(volume, lastTouched.longValue, isDragging.value) {
        if (!isDragging.value) {
            delay(2500.milliseconds)
            dismissSliderVolume()
        }
    }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Icon(Icons.AutoMirrored.Filled.VolumeDown, contentDescription = null, tint = QuabeVioTheme.colors.otBlackOrWhiteB3)
        Spacer(modifier = Modifier.width(4.dp))
        // The slider shows the volume from the UI state, so the thumb moves only after onChange
        // makes the state read the new stream volume.
        Slider(
            value = volume.toFloat(),
            onValueChange = { newValue ->
                val max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (max != null) {
                    // Maps 0..100 onto the music stream's own range and truncates. Example: 50
                    // with a max of 15 gives 7.5, so index 7.
                    val newIndex = ((newValue / 100f) * max).toInt()
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, newIndex, 0)
                    // Called only after the stream volume has been set, so the caller reads the
                    // new value.
                    onChange()
                }
            },
            modifier = Modifier.weight(1f),
            colors = SliderColors(
                QuabeVioTheme.colors.otAccentColor,
                QuabeVioTheme.colors.otAccentColor,
                QuabeVioTheme.colors.otTransparent,
                QuabeVioTheme.colors.otAccentColor66,
                QuabeVioTheme.colors.otTransparent,
                QuabeVioTheme.colors.otGrayedOutColor,
                QuabeVioTheme.colors.otGrayedOutColor,
                QuabeVioTheme.colors.otTransparent,
                QuabeVioTheme.colors.otGrayedOutColor,
                QuabeVioTheme.colors.otTransparent,
            ),
            valueRange = 0f..100f,
            onValueChangeFinished = { lastTouched.longValue = System.currentTimeMillis() },
            interactionSource = source,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Icon(Icons.AutoMirrored.Filled.VolumeUp, contentDescription = null, tint = QuabeVioTheme.colors.otBlackOrWhiteB3)
    }
}

/**
 * Speed slider overlay with the min/max speeds at its ends. The slider moves over the indices
 * of [PLAYBACK_SPEEDS] and reports the matching speed through [onChange].
 */
@Composable
private fun SpeedSlider(
    speed: Float,
    onChange: (Float) -> Unit,
    dismissSpeedSlider: () -> Unit
) {
    // Every use below works with the snapped value, so the thumb position, the label and the
    // dismiss key agree with each other.
    val snappedSpeed = snapPlaybackSpeed(speed)
    val source = remember { MutableInteractionSource() }
    val isDragging = source.collectIsDraggedAsState()
    // Updated both on each change and when a change finishes, which restarts the dismiss timer
    // below.
    val lastTouched = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Same auto-dismiss rule as the volume overlay: 2.5 s after the last change, and paused while
    // dragging.
    LaunchedEffect(snappedSpeed, lastTouched.longValue, isDragging.value) {
        if (!isDragging.value) {
            delay(2500.milliseconds)
            dismissSpeedSlider()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = formatPlaybackSpeed(PLAYBACK_SPEED_MIN),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
            Column(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f)
                    .padding(horizontal = 4.dp),
            ) {
                // The follow label sits above the slider in the same weighted column, so both
                // share one width and the label can line up with the thumb.
                SpeedSliderFollowLabel(snappedSpeed, modifier = Modifier.fillMaxWidth())
                // The value is the index of the snapped speed. On change, the float is rounded to
                // the nearest index and the speed at that index is reported, for example 4.0 →
                // 1.5. The thumb moves once the caller's new speed comes back in.
                Slider(
                    value = playbackSpeedIndex(snappedSpeed).toFloat(),
                    onValueChange = { value ->
                        lastTouched.longValue = System.currentTimeMillis()
                        onChange(PLAYBACK_SPEEDS[value.roundToInt()])
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = SliderColors(
                        QuabeVioTheme.colors.otAccentColor,
                        QuabeVioTheme.colors.otAccentColor,
                        QuabeVioTheme.colors.otBlackOrWhiteB3,
                        QuabeVioTheme.colors.otAccentColor66,
                        QuabeVioTheme.colors.otAccentColor66,
                        QuabeVioTheme.colors.otGrayedOutColor,
                        QuabeVioTheme.colors.otGrayedOutColor,
                        QuabeVioTheme.colors.otGrayedOutColor,
                        QuabeVioTheme.colors.otGrayedOutColor,
                        QuabeVioTheme.colors.otGrayedOutColor,
                    ),
                    valueRange = 0f..PLAYBACK_SPEEDS.lastIndex.toFloat(),
                    steps = PLAYBACK_SPEED_SLIDER_STEPS,
                    onValueChangeFinished = { lastTouched.longValue = System.currentTimeMillis() },
                    interactionSource = source,
                )
            }
            Text(
                text = formatPlaybackSpeed(PLAYBACK_SPEED_MAX),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        }
    }
}

/** Label above the speed slider that follows the thumb position. */
@Composable
private fun SpeedSliderFollowLabel(
    speed: Float,
    modifier: Modifier = Modifier,
) {
    // Horizontal position of the thumb as a fraction: the speed's index over the last index.
    val fraction = playbackSpeedFraction(speed)
    val thumbSize = 10.dp
    // Label width measured after layout; it is zero on the first pass, so the label is placed
    // again once its width is known.
    val labelWidthPx = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val labelHeight = 24.dp
    BoxWithConstraints(
        modifier = modifier.height(labelHeight),
    ) {
        // Width in pixels allowed by the parent, which matches the slider's width in the same
        // column.
        val totalWidthPx = constraints.maxWidth
        // The thumb's pixel size is subtracted because its centre travels only between half a
        // thumb in from each end. Example at density 2: 400 − 20 = 380 px of travel.
        val usableWidthPx = (totalWidthPx - (thumbSize.value * density.density).toInt())
            .coerceAtLeast(0)
        // Half the thumb's size in pixels: where the thumb centre sits at the lowest speed.
        val thumbStartPx = (thumbSize.value * density.density / 2f).toInt()
        // Centres the label over the thumb, then clamps it inside the box. Example: width 80,
        // fraction 0.5 → 10 + 190 − 40 = 160 px, which is 80.dp at density 2.
        val labelLeftPx = (
            if (usableWidthPx <= 0) {
                thumbStartPx.toFloat()
            } else {
                thumbStartPx + (fraction * usableWidthPx) - (labelWidthPx.intValue / 2f)
            }
            ).coerceIn(0f, (totalWidthPx - labelWidthPx.intValue).coerceAtLeast(0).toFloat())
        // The square bottom-left corner sits over the point where the label meets the slider.
        // Pixels are converted back to dp for offset.
        Surface(
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 8.dp, bottomStart = 0.dp),
            color = QuabeVioTheme.colors.otTertiaryBackground,
            modifier = Modifier
                .offset(x = (labelLeftPx / density.density).dp, y = 0.dp)
                .width((40.dp))
                .onGloballyPositioned { labelWidthPx.intValue = it.size.width },
        ) {
            Text(
                text = formatPlaybackSpeed(speed),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}

/**
 * At most two fraction digits, with trailing zeros dropped, so 1.0 → "1x", 2.5 → "2.5x" and 0.75 →
 * "0.75x". The decimal separator follows the default locale.
 */
internal fun formatPlaybackSpeed(speed: Float): String {
    return "${DecimalFormat("#.##").format(speed.toDouble())}x"
}

/** Index of the entry in [PLAYBACK_SPEEDS] closest to [speed]; the first one wins ties. */
private fun playbackSpeedIndex(speed: Float): Int {
    // Linear scan of all speeds. Example: 1.1 is 0.1 from 1.0 and 0.15 from 1.25, so index 2. For
    // 2.25, halfway between 2.0 and 2.5, minBy keeps index 6.
    return PLAYBACK_SPEEDS.indices.minBy { index -> abs(PLAYBACK_SPEEDS[index] - speed) }
}

private fun playbackSpeedFraction(speed: Float): Float {
    // Guards against dividing by zero if the array ever had one entry. Example: 1.5 → index 4 of 8
    // → 0.5.
    val denominator = maxOf(PLAYBACK_SPEEDS.lastIndex, 1)
    return (playbackSpeedIndex(speed).toFloat() / denominator).coerceIn(0f, 1f)
}

/**
 * Maps any speed, including out-of-range ones, to a listed entry: 4.0 becomes 3.0, and 0.1 becomes
 * 0.5.
 */
private fun snapPlaybackSpeed(speed: Float): Float {
    return PLAYBACK_SPEEDS[playbackSpeedIndex(speed)]
}

/**
 * Renders the given HTML fragment as the verse follow-along text in the user's chosen font.
 * Nothing is drawn when [chapterPicker] is null.
 */
@Composable
internal fun VerseFollowAlong(
    chapterPicker: String?,
) {
    // The context is read before the null check, so composable locals are read the same way on
    // every pass.
    val context = LocalContext.current
    // Returns before any remember or state collection, so nothing is parsed or subscribed to
    // without a fragment.
    if (chapterPicker == null) return
    // Parsed again only when the fragment string changes, not on every recomposition.
    val spanned = remember(chapterPicker) {
        loadHtmlTextFragment(chapterPicker, context)
    }
    // Collected with the lifecycle, so font changes in settings recompose this text while it is
    // visible.
    val settings by SettingsCore.settings.collectAsStateWithLifecycle()
    // Looks up the configured font in the settings' font map, falling back to the theme's default
    // font.
    val font = settings.fonts[110]
        ?: QuabeVioTheme.typography.GetDefaultFont()
    // The face name is mapped to a font enum whose family is resolved into an Android Typeface for
    // the span-based text view.
    val fontEnum = QuabeVioFontEnum.getEnumFromFontName(font.face)
    val typeface = LocalFontFamilyResolver.current
        .resolveAsTypeface(fontEnum.fontFamily)
        .value
    // A fragment that does not parse is drawn as empty text instead of skipping the composable.
    HtmlText(
        spanned ?: SpannableStringBuilder(""),
        16.sp,
        typeface,
        QuabeVioTheme.colors.otTertiaryForeground.toArgb(),
        Int.MAX_VALUE,
        Modifier.padding(horizontal = 16.dp),
    )
}

/*
 * Shows a full-screen player with large controls: play/pause, rewind, bookmark, close and the
 * cover image. DrivingView picks a portrait or landscape layout from the current orientation. Both
 * layouts build the screen from the same child composables. A bookmark tap calls the state's
 * addBookmark and then a callback that raises DrivingView's flag, which shows a brief "bookmark
 * added" overlay. The play/pause surface follows the player's playing state through a listener.
 * The rewind and bookmark surfaces share a pressed-color animation and shrink their icons to fit
 * half of the measured space.
 */
package quabevio.melvovio.audioV2.views

import android.content.res.Configuration
import androidx.annotation.OptIn
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay30
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.delay
import unnamed.AudioBook
import unnamed.AudioBookProduct
import kotlin.time.Duration.Companion.seconds

/**
 * Keeps the overlay flag above both layouts, so either layout reports a bookmark through the same
 * lambda.
 */
@Composable
fun DrivingView(audioUiState: AudioPlayerUiState, onBack: () -> Unit) {
    // Set to true by either layout's bookmark callback and set back to false by the timed effect
    // below.
    val isShowBookmarkAdded = remember {mutableStateOf(false)}

    val mIsLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    Box (Modifier.fillMaxSize()) {
        if (mIsLandscape) {
            LandscapeLayout(audioUiState, onBack, { isShowBookmarkAdded.value = true } )
        } else {
            PortraitLayout(audioUiState, onBack, { isShowBookmarkAdded.value = true } )
        }
        // The LaunchedEffect only joins composition while the flag is true, so each true period
        // starts one two-second timer. A second bookmark during that time sets true again without
        // changing the value, so the timer does not restart and the overlay still hides two
        // seconds after the first tap.
        if (isShowBookmarkAdded.value) {
            // Hide the "bookmark added" overlay again after two seconds.
            LaunchedEffect(Unit) {
                delay(2.seconds)
                isShowBookmarkAdded.value = false
            }
            // Comes after the layout in the same Box, so it is drawn on top of it, pinned to the
            // top center.
            Box(Modifier
                .background(QuabeVioTheme.colors.otDimBackground)
                .align(Alignment.TopCenter)
            ) {
                Row(Modifier.padding(horizontal = 30.dp, vertical = 20.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The bookmark icon is drawn at twice the 60 dp size of the plus icon beside
                    // it.
                    val iconSize = 120.dp
                    Icon(Icons.Default.Add, null, Modifier.size(60.dp), QuabeVioTheme.colors.otWhite)
                    Icon(Icons.Default.BookmarkBorder, null, Modifier.size(iconSize), QuabeVioTheme.colors.otWhite)
                }
            }
        }
    }
}

/**
 * Stacks the controls vertically: the header row, then the play surface taking all remaining
 * height, then rewind and bookmark side by side.
 */
@Composable
private fun PortraitLayout(state: AudioPlayerUiState, onCancel: () -> Unit, onBookmark: () -> Unit) = Column(Modifier
    .fillMaxSize()
    .padding(horizontal = 16.dp, vertical = 10.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The cancel button and cover share one Box, placed at top start and top center. They overlap
    // the same row rather than sitting in sequence.
    Box(modifier = Modifier.fillMaxWidth()) {
        CancelButton(onCancel, Modifier.align(Alignment.TopStart))
        CoverImage(state.iAudioBook, Modifier.align(Alignment.TopCenter))
    }
    Spacer(modifier = Modifier.height(10.dp))

    PlayerSurface(state, Modifier.weight(1f))
    Spacer(modifier = Modifier.height(10.dp))

    BoxWithConstraints(modifier = Modifier) {
        Row {
            // Each control gets half the full width as its icon cap, and the 10 dp spacer is not
            // subtracted. For example, 328 dp gives a cap of 164 dp, which is above 120, so both
            // icons stay at 120 dp.
            RewindSurface(state.rewindAudio, state.isBible, this@BoxWithConstraints.maxWidth / 2, Modifier.weight(1f))
            Spacer(modifier = Modifier.width(10.dp))
            // addBookmark runs before onBookmark, so the overlay appears only after the bookmark
            // call has returned.
            BookmarkSurface({
                state.addBookmark()
                onBookmark()
            }, this@BoxWithConstraints.maxWidth / 2, Modifier.weight(1f))
        }
    }
}

/**
 * Lays out the portrait controls on their side. Cancel and cover are spread apart in a left
 * column, the play surface fills the middle width, and rewind and bookmark are stacked on the
 * right.
 */
@Composable
private fun LandscapeLayout(
    state: AudioPlayerUiState,
    onCancel: () -> Unit,
    onBookmark: () -> Unit
    ) = Row (Modifier
        .fillMaxSize()
        .padding(horizontal = 16.dp, vertical = 10.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
) {
    Column(Modifier
        .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
        ) {
        CancelButton(onCancel, Modifier)
        CoverImage(state.iAudioBook, Modifier)
    }
    Spacer(modifier = Modifier.width(10.dp))

    PlayerSurface(state, Modifier.weight(1f))
    Spacer(modifier = Modifier.width(10.dp))

    BoxWithConstraints(modifier = Modifier) {
        Column {
            // Uses half the measured height as the icon cap, matching the half-width cap in
            // portrait.
            RewindSurface(state.rewindAudio, state.isBible, this@BoxWithConstraints.maxHeight / 2, Modifier.weight(1f))
            Spacer(modifier = Modifier.height(10.dp))
            BookmarkSurface({
                state.addBookmark()
                onBookmark()
            }, this@BoxWithConstraints.maxHeight / 2, Modifier.weight(1f))
        }
    }
}

@Composable
private fun CancelButton(onCancel: () -> Unit, modifier: Modifier) = IconButton(
    onClick = onCancel,
    modifier = modifier
) { Icon(Icons.Default.Close, null, tint = QuabeVioTheme.colors.otWhite) }

/**
 * A null book gives null image data and an empty content description. A non-null book must be an
 * AudioBookProduct, because a plain `as` cast throws for any other type.
 */
@Composable
private fun CoverImage(audioBook: AudioBook?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val coverImage = (audioBook as AudioBookProduct?)?.getCoverImage(false)?.getImage()
    val coverImageData = coverImage?.GetSourceData()
    val title = audioBook?.GetTitle() ?: ""
    val imageRequest = ImageRequest.Builder(context).data(coverImageData).build()

    // The fixed 80 dp size comes before the caller's modifier, so the caller's size modifiers are
    // applied after it.
    AsyncImage(model = imageRequest, contentDescription = title, modifier = Modifier
        .size(80.dp).then(modifier), contentScale = ContentScale.Fit)
}

@OptIn(markerClass = [UnstableApi::class])
@Composable
private fun PlayerSurface(state: AudioPlayerUiState, modifier: Modifier = Modifier) {
    // The remembered start value is read only on first composition. The effect below keeps it
    // current after that.
    var isPlaying by remember { mutableStateOf<Boolean>(state.player?.isPlaying ?: false) }

    // Keep the play/pause state in sync with the player.
    DisposableEffect(state.player) {
        val player = state.player
        // Re-reads the state when a different player instance arrives, because the listener
        // reports only later changes.
        isPlaying = player?.isPlaying ?: false
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying2: Boolean) {
                isPlaying = isPlaying2
            }
        }
        player?.addListener(listener)
        // Removing the listener when the player changes or the view leaves composition stops a
        // stale player from writing into this state.
        onDispose { player?.removeListener(listener) }
    }
    // The lambda reads the delegated isPlaying state each time it is called, so a click acts on
    // the current value even though the lambda is rebuilt only when state changes.
    val togglePlayback: () -> Unit = remember(state) {
        { if (isPlaying) state.pauseAudio() else state.playAudio() }
    }

    val interactionSource  = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val color by animateColorAsState(
        if (isPressed) QuabeVioTheme.colors.otDrivingBgSurfacePressed
        else QuabeVioTheme.colors.otDrivingBgSurface,
        label = "driving color animation"
    )

    // With no ripple indication, the animated surface color is the only visual feedback when
    // pressed.
    Surface(modifier = Modifier
        .clickable(interactionSource = interactionSource, indication = null, onClick = togglePlayback)
        .then(modifier),
        shape = RoundedCornerShape(4.dp), color = color
    ) {
        Box (
            Modifier.fillMaxSize()
        ) {
            BoxWithConstraints(Modifier.align(Alignment.Center)) {
                // The icon's edge equals the width available to the centered box, so the glyph
                // grows with the surface.
                if (isPlaying) Icon(Icons.Default.Pause, null, Modifier.size(maxWidth),
                    QuabeVioTheme.colors.otWhite
                )
                else Icon(Icons.Default.PlayArrow, null, Modifier.size(maxWidth),
                    QuabeVioTheme.colors.otWhite
                )
            }
        }
    }
}

/**
 * Calls the supplied bookmark lambda on tap. The icon is sized from maxSize through the shrink
 * step below.
 */
@Composable
internal fun BookmarkSurface(bookmark: () -> Unit, maxSize: Dp, modifier: Modifier = Modifier) {
    val interactionSource  = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val color by animateColorAsState(
        if (isPressed) QuabeVioTheme.colors.otDrivingBgSurfacePressed
        else QuabeVioTheme.colors.otDrivingBgSurface,
        label = "driving color animation"
    )

    Surface(modifier = modifier
        .clickable(interactionSource = interactionSource, indication = null, onClick = bookmark)
        .then(modifier),
        shape = RoundedCornerShape(4.dp), color = color) {
        Box (
            contentAlignment = Alignment.Center,
        ) {
            // Shrink the icon when the available space is smaller than its default size.
            var width by remember { mutableStateOf(120.dp) }
            // The width starts at 120 dp and changes only when maxSize is smaller than the current
            // width, becoming maxSize minus 20 dp. For example, maxSize 100 gives 80. Calling
            // again with 100 keeps 80, since 100 is not below 80. A later maxSize of 300 also
            // keeps 80, because the width never grows back.
            width = maxSize.let {
                if (it < width) {
                    it - 20.dp
                } else width
            }

            Icon(Icons.Default.BookmarkBorder, null, Modifier.size(width), QuabeVioTheme.colors.otWhite)
        }
    }
}

/**
 * Calls the rewind lambda on tap and shrinks its icon with the same rule as BookmarkSurface.
 */
@Composable
internal fun RewindSurface(rewind: () -> Unit, isBible: Boolean, maxSize: Dp, modifier: Modifier = Modifier) {
    val interactionSource  = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val color by animateColorAsState(
        if (isPressed) QuabeVioTheme.colors.otDrivingBgSurfacePressed
        else QuabeVioTheme.colors.otDrivingBgSurface, label = "driving color animation"
    )

    Surface(modifier = Modifier
        .clickable(interactionSource = interactionSource, indication = null, onClick = rewind)
        .then(modifier),
        shape = RoundedCornerShape(4.dp), color = color) {
        Box (
            contentAlignment = Alignment.Center,
        ) {
            // Shrink the icon when the available space is smaller than its default size.
            var width by remember { mutableStateOf(120.dp) }
            // Same one-way shrink as the bookmark icon. A maxSize of 130 keeps 120 dp, while 90
            // gives 70 dp.
            width = maxSize.let {
                if (it < width) {
                    it - 20.dp
                } else width
            }

            // isBible chooses the plain rewind glyph. Otherwise the 30-second replay glyph is
            // shown, and the click action is the same either way.
            Icon( if (isBible) Icons.Default.FastRewind else Icons.Default.Replay30, null, Modifier.size(width), QuabeVioTheme.colors.otWhite)
        }
    }
}

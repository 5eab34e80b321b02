/*
 * Shows a video full-size with an optional back bar, playing addresses whose last dot-separated
 * segment ends in "mp4" in ExoPlayer and anything else in a WebView. Both players report loading
 * and failure through callbacks into two remembered states in Video: loading draws a spinner over
 * the content, and an error hides the player and opens a dialog whose dismiss and OK both call
 * onBackPressed. The ExoPlayer path attaches its listener through addPlayerListener inside a
 * DisposableEffect and releases the player when it leaves composition. The WebView path turns page
 * start and finish into loading changes and keeps link navigation inside the same view.
 */
package quabevio.melvovio.fragments.video.views

import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fullscreenAd.views.isValidOtUrl
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import java.util.Locale
import unnamed.ServiceUrls

@Composable
fun VideoScreen(
    url: String,
    onBackPressed: () -> Unit,
    containingWindowEnum: ContainingWindowEnum
) {
    // With SPLIT_WINDOW the handler is disabled, so a system back press is not routed to
    // onBackPressed here; the same condition hides the back bar in Video.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBackPressed
    )
    Video(url, onBackPressed, containingWindowEnum)
}

@Composable
private fun Video(
    url: String,
    onBackPressed: () -> Unit,
    containingWindow: ContainingWindowEnum
) {
    // showError starts false so the player is composed first; loading starts true so the spinner
    // shows before any player callback arrives.
    val showError = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(true) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otLibraryBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back bar appears only outside split window, matching when BackHandler is
            // enabled.
            if (containingWindow != ContainingWindowEnum.SPLIT_WINDOW) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .absolutePadding(left = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onBackPressed),
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                }
            }

            // Once showError turns true the player leaves composition; for the MP4 branch that
            // runs its DisposableEffects, removing the listener and releasing the player.
            if (!showError.value) {
                if (url.split(".").lastOrNull()?.endsWith("mp4") == true) {
                    // Keyed on Unit, so this sets loading once each time the MP4 branch enters
                    // composition, not on every recomposition.
                    LaunchedEffect(Unit) {
                        loading.value = true
                    }
                    VideoMP4View(
                        url,
                        onToggleLoading = { isLoading ->
                            loading.value = isLoading
                        },
                        onError = {
                            loading.value = false
                            showError.value = true
                        }
                    )
                } else {
                    // Here onError sets only showError; loading keeps whatever value the page
                    // callbacks last gave it.
                    VideoWebView(
                        url = url,
                        autoPlay = true,
                        setLoading = { loading.value = it },
                        onError = { showError.value = true },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
        // Drawn after the Column inside the Box, so the spinner overlays the player rather than
        // pushing it down.
        if (loading.value) {
            LoadingSpinnerInBoxScope(
                color = QuabeVioTheme.colors.otAccentColor
            )
        }
        // Dismissing and the OK button both call onBackPressed, so the error dialog offers no
        // retry and only leaves the screen.
        if (showError.value) {
            CustomAlertDialog(
                onDismiss = onBackPressed,
                title = stringResource(R.string.video_failed_to_play),
                text = stringResource(R.string.video_internet_connection_required),
                onConfirmButton = {
                    OTTextOnlyButton(
                        text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                        color = QuabeVioTheme.colors.otMainForeground,
                        onClick = onBackPressed
                    )
                },
            )
        }
    }
}

@Composable
private fun VideoMP4View(
    url: String,
    onToggleLoading: (Boolean) -> Unit,
    onError: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on context only, so the player is built, given its media item, prepared and set to
    // play once per context, not on recomposition.
    val exoPlayer = remember(context) {
        ExoPlayer.Builder(context)
            .build()
            .apply {
                // a content host's address is pointed at the store.server setting, as the store's are
                setMediaItem(MediaItem.fromUri(Uri.parse(ServiceUrls.feedUrl(url))))
                // prepare starts loading the media; without it the player stays idle and never
                // reaches STATE_READY.
                prepare()
                // Playback begins by itself as soon as enough media is buffered.
                playWhenReady = true
            }
    }
    // Keyed on the player, so the listener is removed when this effect ends or a different player
    // instance replaces it.
    DisposableEffect(exoPlayer) { addPlayerListener(exoPlayer, onToggleLoading, onError, this) }
    // With a Unit key the player is released only when VideoMP4View leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    AndroidView(
        factory = {
            PlayerView(it).apply {
                this.player = exoPlayer
                // Shows the PlayerView's built-in playback controls over the video.
                useController = true
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Loads url into a WebView, applying dark rendering when the reading mode is dark and reporting
 * page loading and errors through the callbacks.
 */
@Composable
fun VideoWebView(
    url: String,
    autoPlay: Boolean,
    setLoading: (isLoading: Boolean) -> Unit,
    onError: () -> Unit,
    modifier: Modifier
) {
    val context = LocalContext.current
    // The reading mode is read at composition, but the dark settings below sit in factory, which
    // runs once per view, so they reflect the mode when the WebView was created.
    val readingMode by ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle()
    val isDarkMode = ReadingModeThemeEnum.isDarkTheme(readingMode)

    AndroidView(
        factory = {
            val webView = WebView(context)
            webView.apply {
                // Transparent so the Box background shows through before the page paints.
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                layoutParams = android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.apply {
                    javaScriptEnabled = true
                    javaScriptCanOpenWindowsAutomatically = true
                    // With autoPlay true no user gesture is needed, letting media on the page
                    // start without a tap.
                    mediaPlaybackRequiresUserGesture = !autoPlay

                    // API 33 and newer use algorithmic darkening, older versions use forceDark;
                    // both need the view to allow force dark and the reading mode to be dark,
                    // otherwise no darkening is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isForceDarkAllowed && isDarkMode) {
                        isAlgorithmicDarkeningAllowed = true
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && isForceDarkAllowed && isDarkMode) {
                        this.forceDark = WebSettings.FORCE_DARK_ON
                    }
                }
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        // Every navigation, including links loaded below, turns the spinner on
                        // again until its page finishes.
                        setLoading(true)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        setLoading(false)
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        // Falls back to "video_error" when the error or its description is null,
                        // then logs under "VIDEO" at level 4.
                        val err = error?.description?.toString() ?: "video_error"
                        CoreLogger.LogMessage(err, "VIDEO", 4)
                        onError()
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // Returning true stops the WebView from navigating by itself; a link is
                        // loaded in this same view only when isValidOtUrl accepts it, and
                        // otherwise it is dropped.
                        request?.let {
                            val urlString = it.url.toString()
                            if (isValidOtUrl(urlString)) {
                                webView.loadUrl(urlString)
                            }
                        }
                        return true
                    }
                }
            }
        },
        modifier = modifier,
        update = { webView ->
            webView.loadUrl(
                url, mapOf(
                    "Referer" to "https://publisher.example/",
                )
            )
        },
    )
}

/**
 * Must run inside a DisposableEffect block, passing that block's scope, because the returned
 * result is what removes the listener on dispose.
 */
fun addPlayerListener(exoPlayer: ExoPlayer, onToggleLoading: (Boolean) -> Unit, onError: () -> Unit, scope: DisposableEffectScope): DisposableEffectResult {
    val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                // Only buffering and ready change loading; idle and ended states leave the spinner
                // as it was.
                Player.STATE_BUFFERING -> onToggleLoading(true)
                Player.STATE_READY -> onToggleLoading(false)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val err = "ExoPlayer error: ${error.message}"
            CoreLogger.LogMessage(err, "VIDEO", 4)
            // In Video this clears loading and sets showError, which removes the player and opens
            // the error dialog.
            onError()
        }
    }
    exoPlayer.addListener(listener)
    // Ties listener removal to the end of the calling effect, so no callback reaches a composable
    // that has left.
    return scope.onDispose {
        exoPlayer.removeListener(listener)
    }
}

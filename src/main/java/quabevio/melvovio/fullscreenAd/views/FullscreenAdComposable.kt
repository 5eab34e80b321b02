/*
 * Shows a fullscreen promotional ad inside a dialog, picking a web-page layout or an
 * image-with-buttons layout from the record's "type" column. The public composable decides whether
 * anything appears, fires onAdShow, and hands its callbacks down to the private layouts. Every
 * exit ends in onDismiss: true when the user closes the ad, false after a link was followed. Link
 * exits first report the tap through onAdLinkTapped and then open it through onLoadOtUrl. The web
 * layout passes on only URLs accepted by isValidOtUrl, while the image layout styles its buttons
 * from the record's style values and switches keys for dark themes.
 */
package quabevio.melvovio.fullscreenAd.views

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.UIUtils
import coil.compose.AsyncImage
import coil.request.ImageRequest
import unnamed.FullscreenAdRecord

/**
 * Renders nothing unless show is true and ad is non-null; the caller owns both values, so hiding
 * the ad means the caller flips show after onDismiss is called.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullscreenAdComposable(
    show: Boolean,
    ad: FullscreenAdRecord?,
    onDismiss: (Boolean) -> Unit,
    onAdShow: () -> Unit,
    onLoadOtUrl: (url: String) -> Unit,
    onAdLinkTapped: (url: String) -> Unit
) {
    if (show && ad != null) {
        // Keyed on Unit, so onAdShow runs once each time this branch enters composition, not on
        // every recomposition; it fires before the type is checked, so a record whose type is
        // neither "web" nor "image" still counts as shown while rendering nothing.
        LaunchedEffect(Unit) {
            onAdShow()
        }

        val type = ad.getStringAtColumnNamed("type")?.value
        when(type){
            "web" -> {
                // A web ad must carry a url column; if it is missing, the non-null assertion
                // throws during composition.
                val url = ad.getStringAtColumnNamed("url")?.value!!
                // usePlatformDefaultWidth = false lets the web layout take the whole window, and a
                // back press or outside tap reports a user dismissal with true.
                BasicAlertDialog(
                    onDismissRequest = { onDismiss(true) },
                    properties = DialogProperties(
                        dismissOnBackPress = true,
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    )
                ) {
                    FullscreenAdWebView(url, onLoadOtUrl, onDismiss, onAdLinkTapped)
                }
            }
            "image" -> {
                // Unlike the web variant, this keeps the platform's default dialog width and clips
                // the dialog to rounded corners.
                BasicAlertDialog(
                    modifier = Modifier.clip(RoundedCornerShape(5.dp)),
                    onDismissRequest = { onDismiss(true) },
                    properties = DialogProperties(
                        dismissOnBackPress = true,
                        usePlatformDefaultWidth = true,
                        decorFitsSystemWindows = false
                    )
                ) {
                    ImageFullscreenAd(ad, onDismiss, onLoadOtUrl, onAdLinkTapped)
                }
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun FullscreenAdWebView(
    url: String,
    onLoadOtUrl: (url: String) -> Unit,
    onDismiss: (Boolean) -> Unit,
    onAdLinkTapped: (url: String) -> Unit
) {
    // Tablets get a fixed 500 by 800 dp rounded panel; other devices fill the dialog, which can
    // span the window because the web dialog drops the platform width.
    val sizeModifier = if(UIUtils.isTablet()) Modifier.size(500.dp, 800.dp).clip(RoundedCornerShape(5.dp)) else Modifier.fillMaxSize()
    // Shared between the WebViewClient callbacks, which run outside composition, and the spinner
    // below; it starts true so the spinner shows before the first onPageStarted.
    val webViewLoading = remember{ mutableStateOf(true) }
    val context = LocalContext.current
    val backgroundColor = QuabeVioTheme.colors.otToolbarBackground

    // safeDrawingPadding keeps the bar and page clear of system bars and cutouts, which matters
    // because the dialog does not fit system windows.
    Scaffold(
        modifier = sizeModifier.safeDrawingPadding(),
        topBar = {
            TopBar(onDismiss)
        },
        containerColor = backgroundColor

    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The factory builds the WebView once; update then loads url into it after creation.
            AndroidView(factory = {
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    settings.javaScriptEnabled = true

                    settings.javaScriptCanOpenWindowsAutomatically = true

                    // Page start and page finish toggle the loading flag, so the spinner reappears
                    // whenever the page loads again.
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            webViewLoading.value = false
                        }

                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            webViewLoading.value = true
                        }

                        // Called for navigations the page itself starts, not for the loadUrl call
                        // in update, so the initial ad page still loads.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {

                            if (request != null) {
                                val requestUrl = request.url.toString()
                                // A URL that contains the app's scheme followed by :// anywhere in
                                // the string triggers the three callbacks in this order; any other
                                // link is dropped and the ad stays open.
                                if (isValidOtUrl(requestUrl)) {
                                    onAdLinkTapped(requestUrl)
                                    onLoadOtUrl(requestUrl)
                                    onDismiss(false)
                                }

                            }

                            // The ad page never navigates itself; only app links are passed on
                            return true
                        }
                    }
                }
            },modifier = Modifier.fillMaxSize(), update = { it.loadUrl(url) })

            // Drawn after the AndroidView in the same Box, so the spinner sits on top of the page
            // until onPageFinished clears the flag.
            if (webViewLoading.value) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

@Composable
private fun ImageFullscreenAd(
    ad: FullscreenAdRecord,
    onDismiss: (Boolean) -> Unit,
    onLoadOtUrl: (url: String) -> Unit,
    onAdLinkTapped: (url: String) -> Unit
) {
    val theme = QuabeVioTheme
    // A dark theme switches both the image column and every style color key; for example,
    // acceptBgColor is read as acceptBgColorDark.
    val isDark = ReadingModeThemeEnum.isDarkTheme(theme.themeEnum)
    val suffix = if (isDark) "Dark" else ""

    val container = Modifier
        .background(theme.colors.otToolbarBackground)
        .widthIn(max = 700.dp)

    val imageUrl = if (isDark) {
        ad.getStringAtColumnNamed("dark_img_url")?.value
    } else {
        ad.getStringAtColumnNamed("img_url")?.value
    }

    // A missing style or key defaults to 1, so without style data the image is square; with 16 and
    // 9 the ratio is 16 / 9 ≈ 1.78, a width 1.78 times the height.
    val aspectW = (ad.style?.GetInt("aspectRatioWidth") ?: 1).toFloat()
    val aspectH = (ad.style?.GetInt("aspectRatioHeight") ?: 1).toFloat()

    // A height of 0 falls back to a square image instead of dividing by zero.
    val aspectRatio = if(aspectH == 0f) 1f else aspectW / aspectH

    Column(
        modifier = container,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .build(),
                contentDescription = null,
                modifier = Modifier.aspectRatio(aspectRatio)
            )

            // Shares the Box with the image, so the close button is layered over the image's
            // top-start corner; it reports a user dismissal.
            IconButton(
                onClick = { onDismiss(true) },
                modifier = Modifier.align(Alignment.TopStart)
            ) {
                Icon(Icons.Filled.Close, "", tint = theme.colors.otWhite)
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both titles are asserted non-null when the buttons are built, so an image ad without
            // acceptTitle or dismissTitle throws.
            val acceptTitle = ad.getStyleValue("acceptTitle")
            val dismissTitle = ad.getStyleValue("dismissTitle")
            // Dereferenced only inside the click handler, so a missing accept_url still shows the
            // button but throws when it is tapped.
            val acceptUrl = ad.getStringAtColumnNamed("accept_url")?.value

            val clear = theme.colors.otTransparent
            // When toColor yields null, the accept button's background and text fall back to
            // transparent.
            val acceptBg = toColor(ad.getStyleValue("acceptBgColor$suffix")) ?: clear
            val acceptText = toColor(ad.getStyleValue("acceptTextColor$suffix")) ?: clear
            // The dismiss text falls back to the theme's main foreground color instead, so it
            // stays visible.
            val dismissText = toColor(ad.getStyleValue("dismissTextColor$suffix")) ?: theme.colors.otMainForeground

            // Uses the same order as web links: report the tap, open the URL, then close with
            // false.
            OTButton(
                text = acceptTitle!!,
                onClick = {
                          onAdLinkTapped(acceptUrl!!)
                          onLoadOtUrl(acceptUrl)
                          onDismiss(false)
                },
                modifier = Modifier.widthIn(max = 600.dp).fillMaxWidth(),
                textColor = acceptText,
                containerColor = acceptBg,
                fontSize = getNonScaledSp(size = 18)
            )

            OTTextOnlyButton(
                text = dismissTitle!!,
                color = dismissText,
                onClick = { onDismiss(true)},
                fontSize = getNonScaledSp(size = 18)
                )
        }
    }
}

/**
 * Top bar of the web ad; its localized dismiss text is the only control, and a tap reports a user
 * dismissal with true.
 */
@Composable
private fun TopBar(onDismiss: (Boolean) -> Unit) {
    val theme = QuabeVioTheme
    Box(Modifier
        .fillMaxWidth()
        .background(theme.colors.otToolbarBackground), contentAlignment = Alignment.TopStart) {
        // absolutePadding keeps the 20 dp inset on the left even in right-to-left layouts.
        Text(
            text = stringResource(R.string.dismiss),
            modifier = Modifier
                .absolutePadding(left = 20.dp, top = 20.dp, right = 0.dp, bottom = 20.dp)
                .clickable {
                    onDismiss(true)
                },
            color = theme.colors.otAccentColor,
            fontSize = 16.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.W600,
            fontFamily = theme.typography.sourceSansPro,
            letterSpacing = 0.sp
        )
    }
}

// Matches the app's own link schemes, e.g. melvovio:// or melvovio-<name>://
fun isValidOtUrl(url: String) = Regex("olivetree(-[A-z]+)?://").containsMatchIn(url)

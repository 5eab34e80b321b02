/*
 * Shows one message in full: a top bar with its title, a tappable image and an HTML body in a
 * WebView, or a loading spinner while the message is null. MessageDetailScreen casts the message
 * to MessageReadReporter to read fields from its data map and to record reads. MessageWebView and
 * onImageClick both call markRead(3) when the user follows a link or opens media. Links they
 * recognize as in-app URLs are logged to analytics and passed to UrlUtil.handleCustomUrl. Only
 * onImageClick also sends plain http or https links to an outside app through an ACTION_VIEW
 * intent.
 */
package quabevio.melvovio.messaging.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.video.VideoLauncher
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import quabevio.melvovio.fullscreenAd.views.isValidOtUrl
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.messaging.data.MessageTypeEnum
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toCSSHex
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.url.UrlUtil

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.logging.otSessionStatus

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import unnamed.Message2
import unnamed.MessageReadReporter

@Composable
fun MessageDetailScreen(
    message: Message2?,
    onBack: () -> Unit
) {
    // System back calls the same onBack as the top bar action, so both ways out of the screen
    // behave alike.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // The title falls back to an empty string both while the message is null and when its data has
    // no title.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(title = message?.let { (it as MessageReadReporter).data.GetString("title") } ?: "", onAction = onBack)
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // A null message means the message is still loading, so a spinner is shown; a non-null
            // one must be a MessageReadReporter, or the cast fails.
            message?.let { message ->
                val record = message as MessageReadReporter
                // Mark the message as opened the first time it is shown
                if (!record.isOpened()) {
                    // This check runs during composition, so it is repeated on each recomposition
                    // for as long as isOpened reports false.
                    record.markRead(2)
                }
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    // The message type decides whether the image responds to taps at all.
                    val messageTypeEnum = MessageTypeEnum.getMessageTypeEnumFromMessage(message)
                    // Clicks are disabled for every type except VIDEO and LINK, so onImageClick is
                    // only ever reached for those two types.
                    Box(modifier = Modifier
                        .clickable(enabled = messageTypeEnum == MessageTypeEnum.VIDEO || messageTypeEnum == MessageTypeEnum.LINK) {
                            onImageClick(message, messageTypeEnum, context)
                        }
                    ) {
                        MessageImage(message)
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The HTML body sits below the image in the same scrolling Column.
                    MessageWebView(message)
                }
            } ?: run{
                // Shown for as long as the caller passes a null message.
                LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }

}

@Composable
private fun MessageWebView(message: Message2) {
    // If the data has no html_text, nothing is drawn below the image and spacer.
    val htmlText = (message as MessageReadReporter).data.GetString("html_text")
    htmlText?.let { html ->

        val themeRadiusHex = QuabeVioTheme.colors.otMessagesDetailTextColor.toCSSHex()
        val themeColor = QuabeVioTheme.colors.otAccentColor.toCSSHex()
        // The style block goes in front of the stored HTML. It keeps text selectable, scales
        // images down to the page width, and colors links with the accent color and paragraphs,
        // headings and list items with otMessagesDetailTextColor. Colors are read at composition,
        // so a theme change rebuilds this string.
        val builtHTMLFromDb = "<style>* {" +
                "-webkit-user-select: text;" +
                "user-select: text;" +
                "}" +
                "img{" +
                "display: inline;" +
                "height: auto;" +
                "max-width: 100%;" +
                "}" +
                " a{color:${themeColor}; text-decoration:none; font-weight:bold;}" +
                " p{color:$themeRadiusHex;}" +
                " h1{color:$themeRadiusHex;}" +
                " h2{color:$themeRadiusHex;}" +
                " li{color:$themeRadiusHex;}</style>"+html
        val showErrorDialog = remember { mutableStateOf(false) }
        // darkTheme is only read inside factory, which runs when the WebView is created, so the
        // darkening choice is fixed for that view.
        val darkTheme = ReadingModeThemeEnum.isDarkTheme(ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value)
        // factory builds and configures the WebView once; update loads builtHTMLFromDb into it
        // through loadHtmlIntoWebView.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    setBackgroundColor(
                        Color.Transparent.toArgb()
                    )
                    // WRAP_CONTENT height lets the page take its content height inside the
                    // vertically scrolling Column.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    settings.javaScriptEnabled = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    // Lets media embedded in the message start without a tap.
                    settings.mediaPlaybackRequiresUserGesture = false

                    webChromeClient = WebChromeClient()
                    // On API 33 and later algorithmic darkening is used; below that forceDark is
                    // set instead. Both need the view to allow force dark and the reading mode to
                    // be dark, otherwise the default rendering is kept.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        isForceDarkAllowed && darkTheme){
                        settings.isAlgorithmicDarkeningAllowed = true
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                        isForceDarkAllowed && darkTheme) {
                        settings.forceDark = WebSettings.FORCE_DARK_ON
                    }

                    webViewClient = object : WebViewClient() {

                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            // The error description can be null, so a fixed text is logged in its
                            // place.
                            val errorMessage = error?.description?.toString() ?: "message error"
                            CoreLogger.LogMessage(errorMessage, "MESSAGES", 4)
                            showErrorDialog.value = true

                        }

                        // Every navigation with a request counts as markRead(3), even before the
                        // URL is checked. Only URLs that isValidOtUrl accepts return true and go
                        // to the app's handler; all others, and a null request, return false so
                        // the WebView loads them itself.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            request?.let {
                                val url = it.url.toString()
                                val record = message
                                record.markRead(3)
                                if (isValidOtUrl(url)) {
                                    // The URL is form-encoded as UTF-8 before it becomes a
                                    // parameter, so a space turns into + and a slash into %2F.
                                    AnalyticsDelegate.logEvent(
                                        "store",
                                        "pull_message_tap_link",
                                        AnalyticsParam("tapped_link", URLEncoder.encode(
                                            url,
                                            StandardCharsets.UTF_8.name()
                                        )),
                                        AnalyticsParam("message_id", record.getId())
                                    )
                                    // The message id is passed both as the origin id and as the
                                    // store detail source id.
                                    UrlUtil(context).handleCustomUrl(
                                        urlString = url,
                                        originString = "message",
                                        originId = record.getId().toString(),
                                        storeDetailSource = ProductDetailSourceEnum.PULL_MESSAGE_URL.analyticName,
                                        storeDetailSourceId = record.getId().toString()
                                    )
                                    // Returning true stops the WebView from loading the URL
                                    // itself.
                                    return true
                                }
                            }
                            return false
                        }
                    }
                }
            },
            update = { webView -> loadHtmlIntoWebView(builtHTMLFromDb, webView) },
        )
    }
}

fun loadHtmlIntoWebView(html: String, webView: WebView) {
    // Loading with a base URL gives the page an origin against which its relative links resolve;
    // no history URL is given.
    webView.loadDataWithBaseURL("https://messages.example/", html, "text/html", "UTF-8", null)
}

/**
 * Acts only on VIDEO and LINK; for any other type it does nothing.
 */
private fun onImageClick(
    message: Message2,
    messageTypeEnum: MessageTypeEnum?,
    context: Context
) {
    if (messageTypeEnum == MessageTypeEnum.VIDEO) {
        val record = message as MessageReadReporter
        record.markRead(3)
        // The video is played by its URL, with the product id passed as -1L.
        val videoURL = record.data.GetString("video_url")
        VideoLauncher.launchVideoFullscreen(
            startNavKey = VideoScreenNavKey.VideoPlayerScreen(videoProductId = -1L, url = videoURL),
            context = context
        )
    } else if (messageTypeEnum == MessageTypeEnum.LINK) {
        val record = message as MessageReadReporter
        record.markRead(3)

        val eventType = ProductDetailSourceEnum.PULL_MESSAGE_URL.analyticName
        // The non-null assertion throws if a LINK message has no url field.
        val outwardUrlLink = record.data.GetString("url")!!
        // For in-app URLs, the message id and the source are stored in session state before the
        // analytics event and the handoff to UrlUtil.
        if (isValidOtUrl(outwardUrlLink)) {
            otSessionStatus.Instance().LogStateForKeyAsString("store_linked_from_message_id", record.getId().toString())
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "message")
            AnalyticsDelegate.logEvent(
                "store",
                "pull_message_tap_link",
                AnalyticsParam("tapped_link", URLEncoder.encode(
                    outwardUrlLink,
                    StandardCharsets.UTF_8.name()
                )),
                AnalyticsParam("message_id", record.getId())
            )
            UrlUtil(
                cont = context,
            ).
                handleCustomUrl(
                    urlString = outwardUrlLink,
                    originString = "message",
                    originId = record.getId().toString(),
                    storeDetailSource = eventType,
                    storeDetailSourceId = record.getId().toString()
                )

        } else if (outwardUrlLink.startsWith("http://") || outwardUrlLink.startsWith("https://")) {
            // Only http and https links reach here. A link that is neither an in-app URL nor one
            // of these schemes is ignored after markRead(3).
            try {
                val externalURL = Uri.parse(outwardUrlLink)
                val urlIntent = Intent(Intent.ACTION_VIEW, externalURL).apply {
                    resolveActivity(context.packageManager)
                }
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the URI, which the catch below handles.
                context.startActivity(urlIntent)
            } catch (ex: ActivityNotFoundException) {
                /**in case the phone can't handle the intent **/
                CoreLogger.LogMessage("ActivityNotFoundException with outwardUrlLink: $outwardUrlLink\n${ex.message}\n${ex.stackTrace}", "MESSAGES", 4)
                // After the failure is logged, the user sees the generic error string.
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
            }
        }
    }
}

/*
 * Shows the bundled license HTML page in a WebView embedded in Compose and tints it to match the
 * current theme. When the page finishes loading, a javascript: URL sets CSS custom properties for
 * the background and text from the theme colors, plus a fixed link color. Navigation to the
 * license page itself stays in the WebView. Every other link is handed to the system as a view
 * intent, and if no app can open it, the failure is logged and a toast is shown.
 */
package quabevio.melvovio.fragments.help.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import quabevio.melvovio.R
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toCSSHex

object SoftwareLicensesScreenSingletons {

    /**
     * The theme colors are read here, converted to CSS hex strings and captured by the WebView's
     * client when the view is built.
     */
    internal val `lambda-1`: @Composable (PaddingValues) -> Unit = { paddingValues ->
        val context = LocalContext.current
        val licenseLocation = "file:///android_asset/legal/license.html"
        val otLibraryBackground = QuabeVioTheme.colors.otLibraryBackground.toCSSHex()
        val otMainForeground = QuabeVioTheme.colors.otMainForeground.toCSSHex()
        AndroidView(
            factory = remember(context, otLibraryBackground, otMainForeground){{ it ->
                WebView(it).apply {
                    // Transparent, so what lies behind the view shows through instead of a default
                    // white before the page's own background applies.
                    setBackgroundColor(Color.TRANSPARENT)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = object : WebViewClient()
                    {
                        // Loading a javascript: URL runs the script inside the already loaded
                        // page, which depends on the JavaScript setting enabled below.
                        override fun onPageFinished(view: WebView, url: String) {
                            // Execute JavaScript after the page has finished loading to set the CSS variables
                            view.loadUrl(
                                """javascript:(function() { 
                                        const rootElement = document.documentElement;
                                        rootElement.style.setProperty("--link-color", "#77aa3c");
                                        rootElement.style.setProperty("--bg-color", "$otLibraryBackground");
                                        rootElement.style.setProperty("--text-color", "$otMainForeground");
                                    })()""".trimIndent()
                            )
                        }

                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            if (request != null)
                            {
                                // This is an exact string match, so the same file with a fragment
                                // or query string is treated as an outside link.
                                if (request.url.toString() == licenseLocation)
                                {
                                    // Load the original site without opening an external browser
                                    return false
                                }

                                //Open links in external Browser
                                try {
                                    // ACTION_VIEW with the link's URI lets the system pick a
                                    // handler such as a browser; startActivity throws
                                    // ActivityNotFoundException when none exists, which the catch
                                    // below turns into a log entry and an error toast.
                                    val intent = Intent(Intent.ACTION_VIEW).apply { data = request.url }
                                    intent.resolveActivity(context.packageManager)
                                    context.startActivity(intent)
                                }
                                catch (e: ActivityNotFoundException) {
                                    CoreLogger.LogMessage("ActivityNotFoundException with outwardUrlLink: Legal ${request.url}\n${e.message}\n${e.stackTrace}", "legal_screen", 4)
                                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                                }

                                // Returning true tells the WebView not to load the URL itself,
                                // whether or not the external launch succeeded.
                                return true
                            }

                            return true
                        }

                        override fun onReceivedError(
                            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
                        ) {
                            // A null error or description is logged as an empty string.
                            CoreLogger.LogMessage(error?.description?.toString() ?: "", "legal_screen", 4)
                        }
                    }

                    isVerticalScrollBarEnabled = true
                    isHorizontalScrollBarEnabled = true
                    settings.javaScriptEnabled = true // Enable JavaScript
                    loadUrl(licenseLocation)
                }
            }},
            modifier = Modifier
                .padding(paddingValues)
                .padding(top = 10.dp)
                .fillMaxSize()
        )
    }
}

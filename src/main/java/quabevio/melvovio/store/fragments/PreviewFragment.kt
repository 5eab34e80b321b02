/*
 * Shows a product's HTML sample in a WebView. The product id, title and sample URL come from the
 * fragment arguments, and PreviewUtil fetches the preview and reports back through the
 * PreviewLoaded callbacks onLoaded or onLoadFailed. The delivered file is read on an IO coroutine
 * and loaded on the main thread. When the page finishes, injected JavaScript applies the app's
 * colors and user stylesheet and disables links, and only after that script returns is the WebView
 * shown. The view fields are set in onViewCreated and must exist before loadPreview or either
 * callback runs.
 */
package quabevio.melvovio.store.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.store.util.PreviewLoaded
import quabevio.melvovio.store.util.PreviewUtil
import quabevio.melvovio.util.ReadingModeUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.JsonScalarValue
import unnamed.SettingsManager

class PreviewFragment : OTFragment(), PreviewLoaded{

    /**
     * Late-initialized views; touching them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    private lateinit var errorGroup: Group

    override fun reset() {

    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    override fun onBackPressed() {
        container.pop(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ebook_preview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val backArrow = view.findViewById<View>(R.id.back_arrow)
        val previewLabel = view.findViewById<TextView>(R.id.preview_label)
        val title = view.findViewById<TextView>(R.id.title)
        webView = view.findViewById(R.id.web_view)
        progressBar = view.findViewById(R.id.progress_bar)
        errorGroup = view.findViewById(R.id.error_group)

        // With no arguments, these defaults (-1 and a blank URL) make loadPreview go straight to
        // onLoadFailed.
        var productID: Long = -1
        var productTitle: String = getString(R.string.unknown)
        var sampleUrl = ""
        if (arguments != null) {
            productID = arguments!!.getLong("KEY_PRODUCT_ID", -1)
            // getString can still return null when the key holds null, so the elvis keeps the
            // title non-null.
            productTitle = arguments!!.getString("KEY_TITLE", productTitle) ?: productTitle
            sampleUrl = arguments!!.getString("KEY_SAMPLE_URL", sampleUrl) ?: sampleUrl
        }

        previewLabel.text = getString(R.string.preview_title) + ": "
        title.text = productTitle

        backArrow.setOnClickListener {
            onBackPressed()
        }

        // The toolbar is hidden only inside an OTFragmentActivity, because this layout has its own
        // back arrow and title.
        if (inActivity() && activity is OTFragmentActivity){
            val otfa = activity as OTFragmentActivity
            otfa.hideToolbar()
            otfa.hideToolbarShadow()
        }

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object: WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // restyle the page to match the app's theme, then show it
                val css = createThemedJavascript()
                // Visibility changes in the evaluation callback, so the restyled page appears
                // instead of a flash of the unstyled one.
                webView.evaluateJavascript(css) {
                    webView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
            }
        }
        // INVISIBLE keeps the WebView's layout space while it loads, unlike GONE.
        webView.visibility = View.INVISIBLE
        loadPreview(productID, sampleUrl)
    }

    private fun loadPreview(productId: Long, sampleUrl: String){
        progressBar.visibility = View.VISIBLE
        errorGroup.visibility = View.GONE

        // No context, a blank URL or the -1 default id shows the error group without calling
        // PreviewUtil.
        if (context == null || sampleUrl.isBlank() || productId == -1L){
            onLoadFailed()
            return
        }

        PreviewUtil.loadPreview(productId, sampleUrl, this)
    }

    override fun onLoaded(htmlFile: File) {
        val basePath = htmlFile.path.subSequence(0, htmlFile.path.length - 11).toString() // drop the trailing 11 chars (the file name) to get the base directory

        GlobalScope.launch (Dispatchers.IO){
            val fileText = readTextFromFile(htmlFile)

            // The inner launch is a child of the IO coroutine but runs on Main, because WebView
            // and view visibility must be changed on the UI thread.
            launch (Dispatchers.Main){
                // Empty text means the file was empty or could not be opened, since
                // readTextFromFile swallows its exceptions.
                if (fileText.isNotEmpty()){
                    webView.loadDataWithBaseURL("file://$basePath", fileText, "text/html", "utf-8", null);
                } else {
                    onLoadFailed()
                }
            }
        }
    }

    override fun onLoadFailed() {
        progressBar.visibility = View.GONE
        errorGroup.visibility = View.VISIBLE
    }

    fun createThemedJavascript(): String {
        val manager = SettingsManager.getInstance()
        // The stylesheet's text is placed into the script later without added quotes.
        val css = manager.buildStylesheet(1).ToOTString().ToJsonValue() as JsonScalarValue
        // This removes real newline and tab characters as well as their two-character escaped
        // forms "\n" and "\t".
        val stylesheet = css.text!!.replace("\n", "").replace("\\n", "").replace("\t", "").replace("\\t", "")

        val builder = StringBuilder()

        if (ReadingModeUtils.getInstance().isDarkMode()){
            builder.append("document.body.setAttribute('data-theme-name', 'night');\n")
        }

        val backgroundColorTheme = TypedValue ()
        // The color is resolved from the theme, with references followed; with no context, data
        // stays 0 and the script sets rgb(0, 0, 0).
        context?.theme?.resolveAttribute(R.attr.OT_DATA_otColorValues_mainBackColor, backgroundColorTheme, true)
        val value = backgroundColorTheme.data

        // data is packed ARGB, so 0xFF336699 gives r=51, g=102, b=153, and alpha is dropped.
        val r = (value.shr(16)) and 0xff
        val g = (value.shr(8)) and 0xff
        val b = value and 0xff
        builder.appendLine("document.documentElement.style.setProperty('background-color', 'rgb(" + r + ", " + g + ", " + b + ")');" )
        builder.appendLine("document.body.style.setProperty('background-color', 'transparent');")
        builder.appendLine("document.body.style.setProperty('margin', '0px');")
        builder.appendLine("document.body.setAttribute('data-orientation', 'vertical');")
        builder.appendLine("var cssTag = document.createElement('link');")
        builder.appendLine("cssTag.setAttribute('type', 'text/css');")
        builder.appendLine("cssTag.setAttribute('href', '../style/engine.css');")
        builder.appendLine("cssTag.setAttribute('rel', 'stylesheet');\n")

        builder.appendLine("var styleTag = document.createElement('style');")
        builder.appendLine("styleTag.setAttribute('data-styleid', 'user_settings');")
        builder.appendLine("styleTag.innerHTML = $stylesheet;\n")

        // If the book's own style exists, the order becomes engine.css, user settings, then the
        // book style. Otherwise both tags are appended to the end of head.
        builder.appendLine("var existingStyle = document.head.querySelector('[data-styleid=\"book_style\"]');")
        builder.appendLine("if (existingStyle) { document.head.insertBefore(styleTag, existingStyle); document.head.insertBefore(cssTag, styleTag); }")
        builder.appendLine("else { document.head.appendChild(cssTag); document.head.appendChild(styleTag); }\n")

        // Removing every href keeps taps on links from navigating away from the preview.
        builder.appendLine("var elements = document.getElementsByTagName('a');")
        builder.appendLine("for (var i=0; i<elements.length; i++) {")
        builder.appendLine("var element = elements[i];")
        builder.appendLine("element.removeAttribute('href');")
        builder.appendLine("}\n")

        return builder.toString()

    }

    /**
     * Reads the file line by line and adds '\n' after every line, including the last. On any
     * exception the trace is printed and whatever text was read so far is returned.
     */
    private fun readTextFromFile(file: File): String {
        val text = StringBuilder()
        var fis: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        var line: String?

        try {
            fis = FileInputStream(file.path)
            isr = InputStreamReader(fis)
            br = BufferedReader(isr)
            line = br.readLine()
            while (line != null) {
                // readLine strips line terminators, so a newline is appended after each line.
                text.append(line).append('\n')
                line = br.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // All three streams are closed through their null-safe references, so a failure
            // partway through opening only closes what was created.
            fis?.close()
            isr?.close()
            br?.close()
        }

        return text.toString()
    }
}

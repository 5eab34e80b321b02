package quabevio.melvovio.fragments.reader.models.dataModels

import android.webkit.JavascriptInterface

/**
 * Bridge the reader page (webTextView.html) calls as "JavaScriptInterface": output carries the engine's
 * events to the reader core, postCustom the page's own messages (resize, execute) to the view model.
 */
class QuabeVioJavascriptInterface(
    private val postCustom: (String?) -> Unit,
    private val output: (String?) -> Unit
) {
    @JavascriptInterface
    fun postCustom(data: String?) = postCustom.invoke(data)

    @JavascriptInterface
    fun output(data: String?) = output.invoke(data)
}

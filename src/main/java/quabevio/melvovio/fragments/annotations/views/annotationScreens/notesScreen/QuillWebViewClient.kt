/*
 * Sets up the Quill page each time the expected URL finishes loading. It pushes the theme colours,
 * base size, font and then the note's starting text into the page, in that order, through the
 * model's JavaScript interface. When the start text is set, it tells the interface that loading
 * has finished. Navigation to any other URL is cancelled, and load errors are logged.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.logging.CoreLogger

class QuillWebViewClient(
    private val quillUrl: MutableState<String>,
    private val editStateModel: NoteEditorStateModel,
    private val quillStateModel: QuillEditorStateModel,
    private val bgColorCssHex: MutableState<String>,
    private val caretColorCssHex: MutableState<String>,
    private val textColorCssHex: MutableState<String>,
    private val verseLinkColorCssHex: MutableState<String>,
    private val themeId: Int
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Only a finished load of the current quillUrl runs setup; other finished pages are
        // ignored.
        if (url == quillUrl.value) {
            // Null content becomes an empty string. Otherwise JSON escaping turns quotes and
            // newlines into escapes so the text fits inside the double-quoted JS literal below;
            // for example a"b becomes a\"b.
            val startText = when (val atContent =
                editStateModel.annotation?.otAnnotation?.attributedContent?.GetString()
            ) {
                null -> ""
                else -> org.apache.commons.text.StringEscapeUtils.escapeJson(atContent)
            }
            // The colour strings go unescaped inside double quotes and themeId as a bare number,
            // so the hex values must contain no quotes.
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setTheme(" +
                        "\"${bgColorCssHex.value}\", " +
                        "\"${caretColorCssHex.value}\", " +
                        "\"${textColorCssHex.value}\", " +
                        "\"${verseLinkColorCssHex.value}\", " +
                        "${themeId}" +
                        ");"
            )
            quillStateModel.quillJavascriptInterface.callJSMethod("setBaseSize(${editStateModel.baseSize});")
            quillStateModel.quillJavascriptInterface.callJSMethod("setFontFamily(\"${editStateModel.fontFamilyEnum.fontName}\");")
            // The start text is sent last, and only its completion callback marks the editor as
            // finished loading.
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setStartText(\"${startText}\");"
            ) { html -> onQuillFinishedLoading(quillStateModel, html) }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // The message is logged under note_editor with level 4; a missing description logs an
        // empty message.
        CoreLogger.LogMessage(
            error?.description?.toString() ?: "",
            "note_editor",
            4
        )
    }


    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Returning true cancels the navigation, so only a request for exactly quillUrl loads; a
        // null request is also cancelled.
        return if (
            request != null && request.url.toString() == quillUrl.value
        ) {
            false
        } else {
            true
        }
    }

    companion object {
        private fun onQuillFinishedLoading(quillStateModel: QuillEditorStateModel, html: String?) {
            quillStateModel.quillJavascriptInterface.quillFinishedLoading()
        }
    }
}

package quabevio.melvovio.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Copying to and pasting from the clipboard, as plain text or as HTML with a plain-text form.
 */
object TextUtils {

    private const val CLIP_LABEL = "text"

    fun copyToClipboard(context: Context, text: String?) {
        clipboard(context).setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, text))
    }

    /** Apps that paste HTML get html; the others get text. */
    fun copyHTMLToClipboard(context: Context, html: String, text: String) {
        clipboard(context).setPrimaryClip(ClipData.newHtmlText(CLIP_LABEL, text, html))
    }

    /** The clipboard's first item as text, or null when the clipboard is empty. */
    fun getTextFromClipboard(context: Context): String? {
        val item = primaryItem(context) ?: return null
        return item.coerceToText(context)?.toString()
    }

    /** The clipboard's first item as HTML (plain text turned into HTML), or null when it is empty. */
    fun getHTMLFromClipboard(context: Context): String? {
        val item = primaryItem(context) ?: return null
        return item.coerceToHtmlText(context)
    }

    /** The text without its markup tags; entities are left for the caller to decode. */
    fun stripTags(html: String): String {
        return html.replace(Regex("<[^>]*>"), "")
    }

    private fun clipboard(context: Context): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private fun primaryItem(context: Context): ClipData.Item? {
        val clip = clipboard(context).primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0) else null
    }
}

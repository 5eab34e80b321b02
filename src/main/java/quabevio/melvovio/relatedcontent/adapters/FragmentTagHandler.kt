/*
 * Colors custom markup tags while Html text is parsed. Each opening tag pushes the current buffer
 * length onto a stack, and each closing tag pops that offset to span the text added since. Tags
 * named link, red, footnote and vnum get a foreground color, and mark gets a background highlight.
 * All colors are read once at construction.
 */
package quabevio.melvovio.relatedcontent.adapters

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan

import androidx.compose.ui.graphics.toArgb

import quabevio.melvovio.themes.QuabeVioThemeCompat
import quabevio.melvovio.themes.colorData.toColor

import java.util.Locale
import java.util.Stack

import org.xml.sax.XMLReader

import unnamed.SettingsManager

class FragmentTagHandler(context: Context) : Html.TagHandler {
    private val colors = QuabeVioThemeCompat.colors()

    /**
     * Holds the start offsets of open tags, innermost on top. Every non-IMG opening pushes and
     * every non-IMG closing pops, so an extra closing tag makes pop throw EmptyStackException.
     */
    private val _offsetStack: Stack<Int> = Stack()

    private val _vnumColor: Int
    private val _footnoteColor: Int
    private val _jesusColor: Int
    private val _linkColor: Int
    private val _markHitColor: Int

    init {
        _vnumColor = colors.otVerseNumberColor.toArgb()
        _footnoteColor = colors.otFootnoteColor.toArgb()
        _jesusColor = colors.otWordsOfJesusColor.toArgb()
        _linkColor = colors.otHyperlinkUnderlineColor.toArgb()
        // Uses the stored color when the setting holds one, otherwise the theme accent color.
        _markHitColor = (SettingsManager.getInstance()
            .getColorOrDefault(405, null)?.let { it.toColor() }
            ?: colors.otAccentColor
                ).toArgb()
    }

    override fun handleTag(opening: Boolean, tag: String, editable: Editable, xmlReader: XMLReader) {
        // image tags are ignored
        if (tag.equals("IMG", ignoreCase = true)) {
            // Returning before any stack work, on both opening and closing, keeps the pushes and
            // pops of other tags paired.
            return
        }


        if (opening) {
            // remember the original offset in the output buffer
            _offsetStack.push(editable.length)
        } else {
            // we're closing a tag, so use the start offset and let it take the lowercase color name
            val start = _offsetStack.pop()
            val end = editable.length
            var ss: ForegroundColorSpan
            val bcs: BackgroundColorSpan
            // Tags not listed still pop their offset but add no span. Example: if "<red>abc</red>"
            // arrives when the buffer length is 10, 10 is pushed; at the close the length is 13,
            // so characters 10 to 12 get the color.
            when (tag.lowercase(Locale.getDefault())) {
                "link" -> {
                    ss = ForegroundColorSpan(_linkColor)
                    // Exclusive-exclusive spans do not grow when text is later inserted at their
                    // edges.
                    editable.setSpan(ss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                "red" -> {
                    ss = ForegroundColorSpan(_jesusColor)
                    editable.setSpan(ss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                "footnote" -> {
                    ss = ForegroundColorSpan(_footnoteColor)
                    editable.setSpan(ss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                "vnum" -> {
                    ss = ForegroundColorSpan(_vnumColor)
                    editable.setSpan(ss, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                "mark" -> {
                    val nChars = end - start
                    val sText = CharArray(nChars + 1)
                    editable.getChars(start, end, sText, 0)
                    val strText = String(sText)

                    bcs = BackgroundColorSpan(_markHitColor)
                    editable.setSpan(bcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}

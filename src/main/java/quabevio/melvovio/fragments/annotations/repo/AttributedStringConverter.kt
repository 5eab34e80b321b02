package quabevio.melvovio.fragments.annotations.repo

import core.otFoundation.attributedStrings.otAttributedString
import core.otFoundation.attributedStrings.otAttributedStringProperty
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum

/**
 * Turns the note editor's Quill deltas into the attributed string a note stores: the inserted text,
 * one property per styled run (font weight, italic and the style 1 to 4 of underline, strike,
 * superscript, subscript) and one per formatted line (header or block quote as the font style, list
 * type and level), the reverse of the view model's Quill start-up formats.
 */
object AttributedStringConverter {

    fun convertQuillDeltasToOtAttributedString(deltas: String): otAttributedString {
        // The editor sends either the document ({"ops": [...]}) or the bare list of operations.
        val parsed = JSONTokener(deltas).nextValue()
        val ops = if (parsed is JSONObject) parsed.optJSONArray("ops") ?: JSONArray() else parsed as JSONArray

        val text = StringBuilder()
        val properties = mutableListOf<otAttributedStringProperty>()
        var lineStart = 0
        for (i in 0 until ops.length()) {
            val op = ops.optJSONObject(i) ?: continue
            val insert = op.opt("insert") ?: continue
            val attributes = op.optJSONObject("attributes")
            // An embed counts as one character in Quill's positions, so one stands in for it.
            val piece = if (insert is String) insert else "\uFFFC"
            val start = text.length
            text.append(piece)
            if (attributes == null) {
                if (piece.contains('\n')) lineStart = text.lastIndexOf("\n") + 1
                continue
            }

            val bold = attributes.optBoolean("bold", false)
            val italic = attributes.optBoolean("italic", false)
            val style = when {
                attributes.optBoolean("underline", false) -> 1
                attributes.optBoolean("strike", false) -> 2
                attributes.optString("script") == "super" -> 3
                attributes.optString("script") == "sub" -> 4
                else -> 0
            }
            if (piece != "\n" && (bold || italic || style != 0)) {
                val font = if (bold || italic) otAttributedStringProperty.Font(0, if (bold) 1 else 0, italic) else null
                properties.add(otAttributedStringProperty(start, text.length, font, null, style))
            }

            // Line formats stand on the line's closing newline and cover the whole line.
            if (piece.contains('\n')) {
                val header = NoteEditHeaderEnum.getNoteFormatHeaderEnumFromQuillLevel(attributes.optInt("header", 0))
                val fontStyle = if (attributes.optBoolean("blockquote", false)) 4 else header.coreLevel
                val listType = when (attributes.optString("list")) {
                    "bullet" -> 1
                    "ordered" -> 2
                    "checked", "unchecked" -> 3
                    else -> 0
                }
                if (fontStyle != 0 || listType != 0) {
                    val font = if (fontStyle != 0) otAttributedStringProperty.Font(fontStyle, 0, false) else null
                    val listStyle = if (listType != 0) otAttributedStringProperty.ListStyle(listType, attributes.optInt("indent", 0) + 1) else null
                    properties.add(otAttributedStringProperty(lineStart, text.length, font, listStyle, 0))
                }
                lineStart = text.lastIndexOf("\n") + 1
            }
        }
        return otAttributedString(text.toString(), properties)
    }
}

package quabevio.melvovio.common

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.apache.commons.text.StringEscapeUtils
import java.lang.reflect.Type

/**
 * Server strings arrive HTML-escaped ("&amp;", "&#39;"); this gives them back as plain text. A JSON
 * null stays null.
 */
class HtmlDecodingStringDeserializer : JsonDeserializer<String> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String? {
        if (json == null || json.isJsonNull) return null
        return StringEscapeUtils.unescapeHtml4(json.asString)
    }
}

/**
 * Product id lists arrive as arrays of strings (["123", "456"]) or numbers; either gives a list of
 * Long. Entries that are no number are skipped; a JSON null stays null.
 */
class StringListToLongListDeserializer : JsonDeserializer<List<Long>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<Long>? {
        if (json == null || json.isJsonNull) return null
        if (!json.isJsonArray) return json.asString.toLongOrNull()?.let { listOf(it) } ?: emptyList()
        return json.asJsonArray.mapNotNull { if (it.isJsonNull) null else it.asString.trim().toLongOrNull() }
    }
}

/**
 * A URL string as a Uri; a JSON null or an empty string gives null.
 */
class UriDeserializer : JsonDeserializer<Uri> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Uri? {
        if (json == null || json.isJsonNull) return null
        val s = json.asString
        return if (s.isEmpty()) null else Uri.parse(s)
    }
}

/**
 * Numbers the server sends as strings ("12") or as numbers; an empty or unreadable string or a JSON
 * null gives null.
 */
class StringToLongDeserializer : JsonDeserializer<Long> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Long? {
        if (json == null || json.isJsonNull) return null
        return json.asString.trim().toLongOrNull()
    }
}

/**
 * Prices the server sends as strings ("4.99") or as numbers; an empty or unreadable string or a
 * JSON null gives null.
 */
class StringToDoubleDeserializer : JsonDeserializer<Double> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Double? {
        if (json == null || json.isJsonNull) return null
        return json.asString.trim().toDoubleOrNull()
    }
}

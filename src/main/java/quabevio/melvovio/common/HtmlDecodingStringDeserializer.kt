package quabevio.melvovio.common

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.apache.commons.text.StringEscapeUtils
import java.lang.reflect.Type

/**
 * Reads the store's JSON strings with their HTML entities (such as &amp;) decoded. A JSON null
 * stays null.
 */
class HtmlDecodingStringDeserializer : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        if (json == null || json.isJsonNull) {
            return null
        }
        return StringEscapeUtils.unescapeHtml4(json.asString)
    }
}

/*
 * Gson deserializer that reads a description field as an HTML string and hands it to
 * parseHtmlDescriptionContent, which yields a list of text and video parts.
 */
package quabevio.melvovio.store.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ProductDescriptionHtmlToSpannedAndVideoDeserializer : JsonDeserializer<List<ProductDescriptionContent>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<ProductDescriptionContent>? {
        // A null or non-primitive element, such as an object or array, passes null on to the
        // parser instead of returning early.
        return json?.let { element ->
            when (element.isJsonPrimitive) {
                true -> element.asString
                else -> null
            }
        }.let { html -> parseHtmlDescriptionContent(html) }

    }
}

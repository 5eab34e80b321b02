/*
 * Gson deserializer that turns a description field's HTML string into a Spanned through
 * parseHtmlDescription.
 */
package quabevio.melvovio.store.data

import android.text.Spanned
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ProductDescriptionHtmlToSpannedDeserializer : JsonDeserializer<Spanned> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Spanned? {
        // Only a JSON primitive is read as text; null or any other element reaches the parser as
        // null.
        return json?.let { element ->
            when (element.isJsonPrimitive) {
                true -> element.asString
                else -> null
            }
        }.let { html -> parseHtmlDescription(html) }

    }
}

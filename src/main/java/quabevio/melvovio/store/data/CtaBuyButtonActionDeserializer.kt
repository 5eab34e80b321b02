/*
 * Gson adapter that maps a JSON string to a CtaBuyButtonActionEnum, giving null when the text
 * matches neither action.
 */
package quabevio.melvovio.store.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CtaBuyButtonActionDeserializer : JsonDeserializer<CtaBuyButtonActionEnum> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CtaBuyButtonActionEnum? {

        // Null input reaches getEnumFromString as null and so yields null.
        return CtaBuyButtonActionEnum.getEnumFromString(json?.asString)

    }
}

/*
 * Gson adapter that turns a JSON value into a CtaButtonLayoutStyleEnum by handing its string form
 * to that enum's lookup.
 */
package quabevio.melvovio.store.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CtaButtonLayoutStyleEnumDeserializer : JsonDeserializer<CtaButtonLayoutStyleEnum> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CtaButtonLayoutStyleEnum? {

        // A JSON null element or an absent value is passed on as a null string.
        return CtaButtonLayoutStyleEnum.getEnumFromString(json?.asString)

    }
}

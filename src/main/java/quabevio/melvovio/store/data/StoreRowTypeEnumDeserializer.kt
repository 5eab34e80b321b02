/*
 * Gson adapter that reads a row type as a string and converts it through
 * StoreRowTypeEnum.fromString.
 */
package quabevio.melvovio.store.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StoreRowTypeEnumDeserializer : JsonDeserializer<StoreRowTypeEnum> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): StoreRowTypeEnum {
        // A null element gives a null string, which fromString turns into UNKNOWN.
        val s = json?.asString
        return StoreRowTypeEnum.fromString(s)
    }
}

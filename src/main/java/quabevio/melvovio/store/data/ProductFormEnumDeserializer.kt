/*
 * Lets Gson read a ProductFormEnum from a JSON value by passing its string form to the enum's own
 * string lookup.
 */
package quabevio.melvovio.store.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ProductFormEnumDeserializer: JsonDeserializer<ProductFormEnum> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ProductFormEnum {

        // A null element passes null through to the lookup rather than failing here.
        return ProductFormEnum.getEnumFromProductFormString(json?.asString)
    }
}

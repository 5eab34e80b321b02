/*
 * Builds an id, a boolean flag and an optional message from a parameter map, returning null when
 * the map, the TimestampId id or the TextString value is missing.
 */
package quabevio.melvovio.util.url

import unnamed.ObjectHashMap
import unnamed.TextString
import unnamed.TimestampId

class MessagingOtUrlData(val id: Long,
                         val value: Boolean,
                         val message: String?) {

    companion object {
        fun createDataFromParams(data: ObjectHashMap?): MessagingOtUrlData? {
            if (data == null) return null
            val id = (data.getByString("id") as? TimestampId)?.value ?: return null
            // Any text other than "true", in any letter case, gives false.
            val value = (data.getByString("value") as? TextString ?: return null).value.equals("true", true)

            val message = when(val m = data.getByString("message")){
                is TextString -> m.value
                else -> null
            }


            return MessagingOtUrlData(id, value, message)

        }
    }


}

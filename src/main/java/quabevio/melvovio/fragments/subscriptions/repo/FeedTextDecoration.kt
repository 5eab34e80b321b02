/*
 * Reads one text decoration from JSON, rejecting entries that lack a known type, a start or a
 * length.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import org.json.JSONObject

class FeedTextDecoration(val type: FeedTextDecorationType, val start: Int, val length: Int, val indentLevel: Int) {
    companion object
    {
        fun createFromJSON(jsonObject: JSONObject) : FeedTextDecoration? {
            //required
            val type = jsonObject.optString("type","error")
            val typeAsEnum = createFlavorTextDecorationType(type)

            //required
            val start = jsonObject.optInt("start",-1)

            //required
            val length  = jsonObject.optInt("length",-1)

            // Indent level is optional, and -1 marks it absent.
            val indentLevel = jsonObject.optInt("level",-1)

            // For example, start 3 with no length yields null, and an explicit -1 is rejected the
            // same way.
            return if(typeAsEnum == FeedTextDecorationType.UNKNOWN || start == -1 || length == -1) null else FeedTextDecoration(typeAsEnum,start,length,indentLevel)
        }
    }

}

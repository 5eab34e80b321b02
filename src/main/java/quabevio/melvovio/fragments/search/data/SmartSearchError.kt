/*
 * Describes a smart search error that Gson reads from JSON, plus two derived fields computed
 * afterwards. Call initializeErrorData after deserializing and before reading errorCodeEnum or
 * dateFormatted. It maps the numeric code to an enum case and turns the reset time into display
 * text.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

data class SmartSearchError(
    @SerializedName("errorCode") val errorCode : Int?,
    @SerializedName("error") val error: String?,
    @SerializedName("usage_resets") val usageResets: String?
)
{
    @Transient
    var dateFormatted : String? = null

    @Transient
    var errorCodeEnum : SmartSearchErrorCodeEnum = SmartSearchErrorCodeEnum.UNKNOWN

    // Turns the ISO 8601 reset time into a readable date, or null if it can't be parsed
    private fun formatIso8601Date()
    {
        // A null usageResets gives null, and so does text the parser rejects, so callers must
        // handle a missing date.
        dateFormatted = try
        {
            usageResets?.let {
                val date = ISODateTimeFormat.dateTimeParser().parseDateTime(it)
                date.toString(DateTimeFormat.forPattern("MMM d, yyyy h:mm a"))
            }
        }
        catch (_: IllegalArgumentException)
        {
            null
        }
    }

    fun initializeErrorData()
    {
        errorCodeEnum = SmartSearchErrorCodeEnum.getEnumFromErrorCode(errorCode)
        formatIso8601Date()
    }
}

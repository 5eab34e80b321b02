package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A style (bold, italic, link, ...) over length characters from start in a feed text; a key
 * missing from the JSON stays null and the decoration is then skipped.
 */
data class TextDecorations(
    @SerializedName("type")
    val type: String?,
    @SerializedName("start")
    val start: Int?,
    @SerializedName("length")
    val length: Int?
)

package quabevio.melvovio.fragments.vofd.util

/**
 * The verse of the day of one date in one translation: its picture, reference, text and the app
 * link that opens it.
 */
data class VerseOfTheDayResult(
    val timestamp: Long,
    val month: Int,
    val day: Int,
    val productId: Long,
    val imageUrl: String?,
    val verses: String,
    val text: String,
    val url: String,
) {
    /** The day this verse belongs to, one per page of the verse-of-the-day pager. */
    val date: String get() = "$month/$day"
}

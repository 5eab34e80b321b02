package quabevio.melvovio.fragments.subscriptions.repo

/** The decorations a marketing feed can put on a range of its text. */
enum class FeedTextDecorationType
{
    BOLD,
    SEMIBOLD,
    ITALIC,
    UNDERLINE,
    WAVY_UNDERLINE,
    STRIKETHROUGH,
    SUBSCRIPT,
    SUPERSCRIPT,
    UNKNOWN
}

/**
 * The decoration named by a feed's "type" string, e.g. "bold" or "wavy-underline" (case, '-', '_'
 * and spaces ignored); names that match none give UNKNOWN.
 */
fun createFlavorTextDecorationType(type: String?): FeedTextDecorationType
{
    val key = type?.lowercase()?.replace("-", "")?.replace("_", "")?.replace(" ", "") ?: return FeedTextDecorationType.UNKNOWN
    return when (key)
    {
        "bold" -> FeedTextDecorationType.BOLD
        "semibold" -> FeedTextDecorationType.SEMIBOLD
        "italic" -> FeedTextDecorationType.ITALIC
        "underline" -> FeedTextDecorationType.UNDERLINE
        "wavyunderline", "wavy" -> FeedTextDecorationType.WAVY_UNDERLINE
        "strikethrough", "strike" -> FeedTextDecorationType.STRIKETHROUGH
        "subscript" -> FeedTextDecorationType.SUBSCRIPT
        "superscript" -> FeedTextDecorationType.SUPERSCRIPT
        else -> FeedTextDecorationType.UNKNOWN
    }
}

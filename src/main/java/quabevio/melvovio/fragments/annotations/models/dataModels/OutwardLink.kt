package quabevio.melvovio.fragments.annotations.models.dataModels

/**
 * A web link found in a note's text, with where it stands (end inclusive).
 */
data class OutwardLink(
    val link: String,
    val startOffset: Int,
    val endOffsetInclusive: Int
)

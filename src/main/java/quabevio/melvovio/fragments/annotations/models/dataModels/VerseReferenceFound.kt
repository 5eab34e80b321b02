package quabevio.melvovio.fragments.annotations.models.dataModels

/**
 * A verse reference found in a note's text: the verse's id (its anchor) and where the reference
 * stands in the text, end exclusive.
 */
data class VerseReferenceFound(
    val id: String,
    val startOffsetInString: Int,
    val endOffsetInString: Int
)

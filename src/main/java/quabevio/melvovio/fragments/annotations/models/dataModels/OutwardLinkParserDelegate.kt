package quabevio.melvovio.fragments.annotations.models.dataModels

/**
 * Receives the web links found in a note, keeps them (so their links can be taken off again while
 * the note is edited) and passes each one on.
 */
class OutwardLinkParserDelegate(private val onOutwardLinkFound: (OutwardLink) -> Unit) {
    private val outwardLinksFound = mutableListOf<OutwardLink>()

    fun outwardLinkFound(outwardLink: OutwardLink) {
        outwardLinksFound.add(outwardLink)
        onOutwardLinkFound(outwardLink)
    }

    fun getOutwardLinksFound(): List<OutwardLink> = outwardLinksFound.toList()

    fun resetOutwardLinksFound() {
        outwardLinksFound.clear()
    }
}

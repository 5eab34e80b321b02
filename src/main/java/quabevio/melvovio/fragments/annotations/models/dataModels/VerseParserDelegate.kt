package quabevio.melvovio.fragments.annotations.models.dataModels

/**
 * Receives the verse references the verse parser finds in a note, keeps them (so their links can be
 * taken off again while the note is edited) and passes each one on.
 */
class VerseParserDelegate(private val onVerseFound: (VerseReferenceFound) -> Unit) {
    private val versesFound = mutableListOf<VerseReferenceFound>()

    fun verseFound(verse: VerseReferenceFound) {
        versesFound.add(verse)
        onVerseFound(verse)
    }

    fun getVersesFound(): List<VerseReferenceFound> = versesFound.toList()

    fun resetVersesFound() {
        versesFound.clear()
    }
}

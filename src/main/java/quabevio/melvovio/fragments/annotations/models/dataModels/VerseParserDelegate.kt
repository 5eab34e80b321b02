package quabevio.melvovio.fragments.annotations.models.dataModels

import core.otBook.location.otVerseLocation
import unnamed.TextString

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

    /** The verse of a found reference, from its id (the verse anchor); null for an id not found. */
    fun getVerseById(id: String): otVerseLocation? =
        versesFound.firstOrNull { it.id == id }?.let { otVerseLocation.fromString(TextString(it.id)) }

    fun resetVersesFound() {
        versesFound.clear()
    }
}

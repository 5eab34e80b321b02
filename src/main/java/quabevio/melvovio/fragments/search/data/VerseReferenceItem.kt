package quabevio.melvovio.fragments.search.data

import core.otBook.location.otVerseLocation
import unnamed.VerseReference

/**
 * score is kept as text; verseText and startVerse may be absent.
 */
data class VerseReferenceItem(val verse: String, val score: String, val verseText : String?, val startVerse: otVerseLocation?) {
    /** The result's first verse (an empty location when the reference had none). */
    val verseReference: otVerseLocation
        get() = startVerse ?: otVerseLocation()
}

/** The location as a verse reference object (book, chapter, verse and the location itself). */
fun otVerseLocation.getVerseRefObject(): VerseReference = VerseReference(this)

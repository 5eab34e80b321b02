package quabevio.melvovio.fragments.search.data

import core.otBook.location.otVerseLocation

/**
 * score is kept as text; verseText and startVerse may be absent.
 */
data class VerseReferenceItem(val verse: String, val score: String, val verseText : String?, val startVerse: otVerseLocation?)

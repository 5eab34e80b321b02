package quabevio.melvovio.fragments.reader.models.dataModels

import core.otBook.util.otLocationRange
import unnamed.DocumentProduct

/**
 * Where a reader web view is: the location range on screen, its document and the range as text
 * for titles (e.g. the main toolbar's verse button).
 */
data class VerseLocationWebViewData(
    val locationRange: otLocationRange?,
    val doc: DocumentProduct?,
    val verseAsText: String
)

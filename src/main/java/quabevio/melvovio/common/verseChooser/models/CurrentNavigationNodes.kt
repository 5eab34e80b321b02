/*
 * Groups the book, chapter and verse items that together mark one position.
 */
package quabevio.melvovio.common.verseChooser.models

import unnamed.LocatedTitledItem

data class CurrentNavigationNodes(
    val bookNode: LocatedTitledItem,
    val chapterNode: LocatedTitledItem,
    val verseNode: LocatedTitledItem
)

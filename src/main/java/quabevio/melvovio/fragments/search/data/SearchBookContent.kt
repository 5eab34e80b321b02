/*
 * Groups one search's output: items in a Compose snapshot list, an insertion-ordered string-to-int
 * map, string-keyed sections and a hit count.
 */
package quabevio.melvovio.fragments.search.data

import androidx.compose.runtime.snapshots.SnapshotStateList

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

data class SearchBookContent(
    val results: SnapshotStateList<IRCItem>,
    val indexMap: LinkedHashMap<String, Int>,
    val abbrevToSection: Map<String, IRCSection>,
    val numHits: Long
)

/*
 * Bundles search result items and a more-item as Compose observable state, so the UI recomposes
 * when either one changes.
 */
package quabevio.melvovio.fragments.search.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import core.otRelatedContent.results.RCMoreItem
import unnamed.SearchResultItem

internal data class SearchBookContentResults(
    val data : SnapshotStateList<SearchResultItem>,
    val moreItem : MutableState<RCMoreItem>,
)

package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

/**
 * index is this section's position among the sections.
 */
class SectionHeaderItem(
    private val entry: Map.Entry<IRCSection, List<IRCItem>>,
    private val index: Int
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Every section but the first is drawn with a divider above it
        SectionHeader(
            entry.key,
            index != 0
        )
    }
}

/*
 * Draws one item of a section in a lazy list, passing the shared font and media map on and adding
 * the section key to every selection.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

import unnamed.TextFont

class ItemContent(
    private val items: List<*>,
    private val rgFont: TextFont,
    private val mediaMap: Map<*, ResourceGuidesMediaAccess>,
    private val onItemSelected: (IRCItem, IRCSection, Offset) -> Unit,
    private val entry: Map.Entry<IRCSection, List<IRCItem>>
) {
    @Composable
    operator fun invoke(receiver: LazyItemScope, index: Int) {
        // The index must lie within items and point at an IRCItem, or the lookup or cast fails.
        val item = items[index] as IRCItem
        HandleItem(
            item,
            rgFont,
            mediaMap,
            // Forward the selection together with the section this item belongs to
            { selected, position ->
                onItemSelected(selected, entry.key, position)
            }
        )
    }
}

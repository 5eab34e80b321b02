/*
 * Renders one suggestion row of a lazy list by index and wires it to a remembered click action
 * that reports the row's index and entry back to the caller.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import core.otRelatedContent.items.IRCItem

class SuggestionsItemLambda(
    private val items: List<IRCItem?>,
    private val suggestions: List<IRCItem?>,
    private val onSuggestionChosen: (suggestionIndex: Int, suggestion: IRCItem?) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The divider test uses suggestions, not items. A row gets a divider unless its index
        // equals the last index of suggestions; with 3 suggestions, indices 0 and 1 get one.
        val isNotLast = suggestions.lastIndex != index
        val onChosen =
            remember(onSuggestionChosen, index, item) {
                SuggestionsOnChosenAction(
                    onSuggestionChosen = onSuggestionChosen,
                    index = index,
                    suggestion = item,
                )
            }

        SuggestionItem(
            item = item as IRCItem,
            hasDivider = isNotLast,
            onClick = onChosen,
        )
    }
}

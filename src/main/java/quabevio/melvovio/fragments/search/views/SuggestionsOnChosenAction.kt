/*
 * Zero-argument click callback that passes the index and entry captured at construction to the
 * chosen-suggestion handler.
 */
package quabevio.melvovio.fragments.search.views

import core.otRelatedContent.items.IRCItem

internal class SuggestionsOnChosenAction(
    private val onSuggestionChosen: (suggestionIndex: Int, suggestion: IRCItem?) -> Unit,
    private val index: Int,
    private val suggestion: IRCItem?,
) : () -> Unit {
    override fun invoke() {
        onSuggestionChosen(index, suggestion)
    }

}

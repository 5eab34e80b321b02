/*
 * Turns a key function over index and entry into a key function over the index alone.
 */
package quabevio.melvovio.fragments.search.views

import core.otRelatedContent.items.IRCItem

class SuggestionsKeyLambda(
    private val key: (Int, IRCItem?) -> Any,
    private val items: List<IRCItem?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

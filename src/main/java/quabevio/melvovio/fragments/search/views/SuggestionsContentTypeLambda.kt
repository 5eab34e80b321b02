package quabevio.melvovio.fragments.search.views

import core.otRelatedContent.items.IRCItem

class SuggestionsContentTypeLambda(
    private val items: List<IRCItem?>,
) : (Int) -> String? {

    // The entry is looked up, but no content type is assigned.
    override fun invoke(index: Int): String? {
        // An index outside the list throws here rather than yielding null.
        items[index]
        return null
    }
}

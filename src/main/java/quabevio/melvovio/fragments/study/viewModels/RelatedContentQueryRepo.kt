package quabevio.melvovio.fragments.study.viewModels

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.query.IRCQuery

/**
 * The related-content queries and items opened in each window, as stacks: a page pushes the query or
 * media item it opens and pops it when it is cleared, so the current one is always the page on top.
 */
object RelatedContentQueryRepo {
    private val queries = mutableMapOf<RelatedContentQueryWindowType, ArrayDeque<IRCQuery>>()
    private val items = mutableMapOf<RelatedContentQueryWindowType, ArrayDeque<IRCItem>>()

    @Synchronized
    fun addQuery(query: IRCQuery, windowType: RelatedContentQueryWindowType) {
        queries.getOrPut(windowType) { ArrayDeque() }.addLast(query)
    }

    @Synchronized
    fun getCurrentQuery(windowType: RelatedContentQueryWindowType): IRCQuery? = queries[windowType]?.lastOrNull()

    @Synchronized
    fun popQuery(windowType: RelatedContentQueryWindowType) {
        queries[windowType]?.removeLastOrNull()
    }

    @Synchronized
    fun addItem(item: IRCItem, windowType: RelatedContentQueryWindowType) {
        items.getOrPut(windowType) { ArrayDeque() }.addLast(item)
    }

    @Synchronized
    fun getCurrentItem(windowType: RelatedContentQueryWindowType): IRCItem? = items[windowType]?.lastOrNull()

    @Synchronized
    fun popItem(windowType: RelatedContentQueryWindowType) {
        items[windowType]?.removeLastOrNull()
    }
}

/*
 * Wraps the stored search data and search engine calls for a per-book content search screen. It
 * creates, renames, deletes and edits book-range filters, and it keeps the current filter the same
 * in both the settings cache and the stored search settings. It also records, lists and clears
 * search history, and it collects suggestions. getSearchContent builds a SearchBookContent: a flat
 * result list in which each RCMoreItem stays as a placeholder, plus maps from book name to where
 * each section starts. loadMoreResults later replaces one placeholder in that same list and shifts
 * the stored start positions. The search calls check a cancellation token and return empty data
 * once it is set.
 */
package quabevio.melvovio.fragments.search.repo

import quabevio.melvovio.activities.QuabeVioMainActivity
import androidx.annotation.WorkerThread
import androidx.compose.runtime.mutableStateListOf

import quabevio.melvovio.R
import quabevio.melvovio.fragments.search.data.SearchBookContent
import quabevio.melvovio.util.ActivityManager

import core.otBook.library.otLibrary
import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection
import core.otRelatedContent.results.RCMoreItem

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import unnamed.BookNameFormatter
import unnamed.BookSearchNode
import unnamed.CancellationToken
import unnamed.DataStore2
import unnamed.DateTimeValue
import unnamed.IntValue
import unnamed.JsonArray
import unnamed.ManagedDataObjectCache
import unnamed.MutableOTString
import unnamed.TextString as OTString
import unnamed.QueryBuilder
import unnamed.QueryResult2
import unnamed.SearchEvent
import unnamed.SearchFilterRecord
import unnamed.SearchResultItem
import unnamed.SettingsManager
import unnamed.SuggestionQuery
import unnamed.TimestampId
import unnamed.WhereClauseBuilder

class SearchBookContentRepo {

    /**
     * Lets only one loadMoreResults run at a time, so two expansions never splice the shared
     * results list using positions the other has just moved.
     */
    private val loadMoreMutex = Mutex()
    fun addBookToFilterRange(filter: SearchFilterRecord, book: Int) {
        filter.dataContext.addBookToFilterRange(filter, book)
    }

    /**
     * Does nothing if the last event stored for this product has the same search text (ignoring
     * case), the same filter id and a recorded database type equal to this one. Blank text also
     * counts as a match when the filter and database type are the same.
     */
    fun addToSearchHistoryIfNeeded(
        searchText: String,
        filter: SearchFilterRecord?,
        databaseType: Long,
        productId: Long
    ) {
        val oldEvent = DataStore2.getInstance().getSearchEventForProduct(productId)
        val oldDatabaseType = oldEvent?.getInt64AtColumnNamed("database_type")
        val oldFilter = oldEvent?.filter

        // skip when the same search was already the last one recorded
        if (oldEvent != null &&
            (oldEvent.getStringAtColumnNamed(
                "search_string"
            ).equalsString(searchText, true)
                    || OTString.isBlank(
                searchText
            )) && filter?.GetObjectId() == oldFilter?.GetObjectId() && oldDatabaseType != null
            && (databaseType == oldDatabaseType)
        )
            return

        // The same text is passed for both string arguments, and the time is stored in epoch
        // seconds.
        DataStore2.getInstance().addSearchEvent(
            OTString(searchText), OTString(
                searchText
            ), DateTimeValue().epochSeconds(), productId
        )
    }

    fun clearFilterRanges(filter: SearchFilterRecord) {
        filter.removeFilters()
    }

    /**
     * A null list gives an empty array, so the filter is still created with no books. Each id is
     * cut down to Int with toInt, so ids beyond the Int range wrap around.
     */
    fun createCustomFilter(books: List<Long>?): SearchFilterRecord {
        val bookIds = JsonArray()
        if (books != null) {
            for (bookId in books) {
                bookIds.addItem(IntValue(bookId.toInt()))
            }
        }
        return createCustomFilter(bookIds)
    }

    /**
     * Default filters are never deleted. If the filter is the current one in the settings cache,
     * the cache is cleared first so it does not keep pointing at a deleted record.
     */
    fun deleteCustomFilter(filter: SearchFilterRecord) {
        if (filter.IsADefaultObject()) return

        val dSettingsCache = SettingsManager.getInstance().cache
        val currentFilter = dSettingsCache.`object`
        if (currentFilter != null && currentFilter.GetObjectId() == filter.GetObjectId()) {
            dSettingsCache.`object` = null
        }
        DataStore2.getInstance().deleteFilter(filter)
    }

    /**
     * Deletes every history event inside one transaction. An exception is only printed, and the
     * finally block always ends the transaction.
     */
    fun deleteSearchHistory() {
        val dataContext = DataStore2.getInstance().GetManagedDataContext()

        try {
            dataContext.beginTransaction()

            val mutableObjectList = getSearchHistory()
            for (event in mutableObjectList) {
                dataContext.deleteObject(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dataContext.endTransaction()
        }
    }

    /**
     * Looks up the filter stored under a fixed negative id and does not create one.
     */
    fun getAnonymousBookFilter(): SearchFilterRecord {
        return DataStore2.getInstance().CreateExistingManagedSearchFilterHavingId(-0x70000000L)
    }

    fun getCurrentFilter(): SearchFilterRecord? {
        return SettingsManager.getInstance().cache.`object`
    }

    fun getFilterFromId(filterId: Long): SearchFilterRecord? {
        return DataStore2.getInstance().CreateExistingManagedSearchFilterHavingId(filterId)
    }

    /**
     * Returns user filters first and default filters second. Both lists follow the user_priority
     * order and take only rows whose user_priority is greater than -1. Ids that no longer resolve
     * to a filter are skipped.
     */
    fun getFilters(): Pair<List<SearchFilterRecord>, List<SearchFilterRecord>> {
        val filters = ArrayList<SearchFilterRecord>()
        val defaultFilters = ArrayList<SearchFilterRecord>()
        var query = QueryBuilder(SearchFilterRecord.TableName())
        query.setOrderBy("user_priority")
        val dWhereClause =
            WhereClauseBuilder()
        dWhereClause.whereOperator(-1L, "user_priority", " > ")
        query.whereClause = dWhereClause

        val dataContext = DataStore2.getInstance().GetManagedDataContext()

        val dsResult2 = dataContext.performFetchRequest(query, false)
        for (o in dsResult2.items) {
            // Each fetched row is a TimestampId whose value is the filter id.
            val filterId = (o as TimestampId).value
            val filter = DataStore2.getInstance().CreateExistingManagedSearchFilterHavingId(filterId)
            filter?.let {
                if (it.IsADefaultObject()) {
                    defaultFilters.add(it)
                } else {
                    filters.add(it)
                }
            }
        }
        return Pair(filters, defaultFilters)
    }

    /**
     * Walks the sections in order and loads at most MAX_INITIAL_SECTION_LOAD_COUNT rows from each.
     * localLength adds up the total hits, counting everything behind each more item. For example,
     * two sections of 3 results with no more item give a length of 6 and the start map {A: 0, B:
     * 3}.
     */
    @WorkerThread
    fun getSearchContent(
        productId: Long,
        searchBookNode: BookSearchNode,
        cancellationToken: CancellationToken
    ): SearchBookContent {
        searchBookNode.GetSectionsForBook(productId)
        var localLength = 0L
        val sectionsWithResult = LinkedHashMap<String, Int>()
        val indexMap = LinkedHashMap<String, IRCSection>()
        val allResults = mutableStateListOf<IRCItem>()
        val expandedSections = ArrayList<IRCSection>()
        for (section in (searchBookNode.GetSections(cancellationToken) as Iterable<*>).filterIsInstance<IRCSection>()) {
            val itemsToAdd = ArrayList<IRCItem>()
            val arrayList =
                section.LoadData(MAX_INITIAL_SECTION_LOAD_COUNT, cancellationToken)
            localLength += arrayList.length
            // The section takes its book name from the first result that has a verse location.
            // Later results in the same section do not change it.
            var processedBook: String? = null

            // filter locally
            for (obj in arrayList as Iterable<*>) {
                if (obj != null) {
                    if (obj is SearchResultItem) {
                        itemsToAdd.add(obj)
                        if (processedBook == null) {
                            val loc = obj.firstHit()
                                ?.wordLocation
                                ?.getVerseLocation()
                            if (loc != null) {
                                processedBook =
                                    BookNameFormatter.getBookName(
                                        loc.book,
                                        false
                                    )
                            }
                        }
                    }
                    // The more item loads its rows only for counting. Its cached items are then
                    // dropped, and the item itself stays in the list as a placeholder for
                    // loadMoreResults.
                    if (obj is RCMoreItem) {
                        expandedSections.add(section)
                        if (!obj.HasLoadedMore())
                            obj.LoadMore(cancellationToken)
                        // The more item itself was already counted once in arrayList.length, so
                        // only the remaining GetMoreCount() - 1 is added. For example, 5 rows
                        // including the more item, with a more count of 12, give 4 + 12 = 16.
                        localLength += obj.GetMoreCount() - 1
                        obj.DropCachedItems()
                        itemsToAdd.add(obj)
                    }
                }
            }
            // The start index is taken before addAll, so it points at the section's first item. A
            // section with no located hit gets no entry, and a repeated book name overwrites the
            // earlier entry.
            if (processedBook != null) {
                sectionsWithResult[processedBook] = allResults.size
                indexMap[processedBook] = section
            }
            allResults.addAll(itemsToAdd)
            // Cancellation is checked after each section. It then returns empty results and a zero
            // length, but keeps the section map built so far.
            if (cancellationToken.cancelRequested.get()) {
                val searchBookContent = SearchBookContent(
                    mutableStateListOf(),
                    LinkedHashMap(),
                    indexMap,
                    0L
                )
                return searchBookContent
            }
        }
        return SearchBookContent(
            allResults,
            sectionsWithResult,
            indexMap,
            localLength
        )
    }

    /**
     * Reads the history newest first, page by page. markDirty makes the cache reload. The !!
     * throws if a cached id no longer has an event.
     */
    fun getSearchHistory(): List<SearchEvent> {
        val cache = ManagedDataObjectCache(DataStore2.getInstance(), SearchEvent.TableName())
        cache.setQueryColumns("timestamp DESC")
        cache.markDirty()

        val items = ArrayList<SearchEvent>()
        for (page in 0 until cache.count) {
            val itemCount = cache.getRowCount(page.toLong())
            for (itemIdx in 0 until itemCount) {
                val id = cache.getItem(page.toLong(), itemIdx.toLong())
                items.add(DataStore2.getInstance().getSearchEventWithId(id.value)!!)
            }
        }
        return items
    }

    /**
     * Returns an empty list when productId is -1 or the query is empty. A cancel after any section
     * throws away the items gathered so far.
     */
    fun getSearchSuggestions(
        productId: Long,
        query: String,
        cancellationToken: CancellationToken
    ): List<IRCItem> {
        val resultItems = ArrayList<IRCItem>()
        if (productId != -1L && query.isNotEmpty()) {
            val library = otLibrary.getInstance()
            val suggestionQuery = SuggestionQuery()
            val lock = Object()
            suggestionQuery.lock = lock
            // The search text is set while holding the same lock object the query was given.
            synchronized(lock) {
                suggestionQuery.searchText = query
            }
            suggestionQuery.library = library
            suggestionQuery.libraryId = productId
            val resultSections = suggestionQuery.GetSections(cancellationToken)
            for (section in (resultSections as Iterable<*>).filterIsInstance<IRCSection>()) {
                val items = section.LoadData(cancellationToken)
                resultItems.addAll((items as Iterable<*>).filterIsInstance<IRCItem>())
                if (cancellationToken.cancelRequested.get())
                    return emptyList()
            }
        }
        return resultItems
    }

    /**
     * Replaces the placeholder at index with the SearchResultItems it loads. It returns early if
     * cancelled or if the item has already loaded more. Entries that start after index move by
     * items.size - 1, so a more item at 4 that loads 12 rows moves a section starting at 5 to 16.
     */
    suspend fun loadMoreResults(
        index: Int,
        moreItem: RCMoreItem,
        searchBookContent: SearchBookContent,
        cancellationToken: CancellationToken
    ) {
        loadMoreMutex.withLock {
            if (cancellationToken.cancelRequested.get() || moreItem.HasLoadedMore())
                return

            val items = moreItem.LoadMore(cancellationToken).filterIsInstance<SearchResultItem>()
            searchBookContent.results.removeAt(index)
            searchBookContent.results.addAll(index, items)
            // shift the start index of every section after the replaced item
            searchBookContent.indexMap.forEach { (k, v) ->
                if (v > index) {
                    searchBookContent.indexMap[k] = v + items.size - 1
                }
            }
        }
    }

    /**
     * Deletes every stored range of this filter whose start_book to end_book span, with both ends
     * included, contains the book. It then posts SearchRangesChanged with the filter.
     */
    fun removeBookToFilterRange(filter: SearchFilterRecord, book: Int) {
        val dataContext = filter.dataContext
        val filterRecords = filter.filterRecords
        var index = 0
        while (index < filterRecords.items.size) {
            val filterRecordId = (filterRecords.objectAt(index.toLong()) as TimestampId).value
            val filterRecord = dataContext.getFilterRangeWithId(filterRecordId)
            if (filterRecord != null) {
                val startBook = filterRecord.getInt64AtColumnNamed("start_book")
                val endBook = filterRecord.getInt64AtColumnNamed("end_book")
                val book64 = book.toLong()
                if (book64 >= startBook && book64 <= endBook) {
                    dataContext.deleteFilterRange(filterRecord)
                }
            }
            index++
        }
        otNotificationCenter.Instance().PostNotification(filter, "SearchRangesChanged")
    }

    /**
     * The new title is saved to storage straight away.
     */
    fun setFilterTitle(filter: SearchFilterRecord, title: String) {
        filter.putStringAtColumnNamed("filter_title", OTString(title))
        filter.Save()
    }

    /**
     * Sets the same filter, or null, in both the settings cache and the stored search settings, so
     * the two stay in step.
     */
    fun setNewFilter(filter: SearchFilterRecord?) {
        SettingsManager.getInstance().cache.`object` = filter
        DataStore2.getInstance().searchSettings.setCurrentFilter(filter)
    }

    /**
     * The title is the localized custom-filter string, read through the main activity, so that
     * activity must be available.
     */
    fun createCustomFilter(books: QueryResult2): SearchFilterRecord {
        return DataStore2.getInstance().CreateNewManagedSearchFilterWithTitleAndBookArray(
            MutableOTString(
                ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>().getString(
                    R.string.my_custom_filter
                )
            ), books
        )
    }

    companion object {
        /**
         * Limits how many rows getSearchContent loads from each section at first.
         */
        private const val MAX_INITIAL_SECTION_LOAD_COUNT = 5
        /**
         * Starts at -1, the same value getSearchSuggestions treats as having no product.
         */
        var searchProductId: Long = -1
    }
}

/*
 * Runs the search popup for one book: it publishes a StateFlow for plain text search (suggestions
 * while typing, results after a submit) and a separate StateFlow for AI smart search. At
 * construction it restores the book's last saved search into the shared SettingsManager cache,
 * loads any persisted AI answer into the companion cache, and requests usage limits once per
 * process. Each submitted search cancels the previous CancellationToken, builds a SearchScope and
 * BookSearchNode from the settings cache, and then runs the AI step followed by the exact-match
 * step on the IO dispatcher under one new token. onResume compares the last query with the
 * settings cache and searches again when the sort, filter, database type or text differ, while
 * onPause writes the typed text back to the cache. The open and copy handlers move a reader window
 * or fill the clipboard, and most of them close the popup.
 */
package quabevio.melvovio.fragments.search.viewModels

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.compose.runtime.mutableStateListOf
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import core.otBook.location.otVerseLocation
import quabevio.melvovio.dataStore.quabeVioDataStore
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.search.data.AICustomerUsage
import quabevio.melvovio.fragments.search.data.AIQueryResponse
import quabevio.melvovio.fragments.search.data.SearchBookContent
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import quabevio.melvovio.fragments.search.data.SmartSearchError
import quabevio.melvovio.fragments.search.data.SmartSearchErrorCodeEnum
import quabevio.melvovio.fragments.search.data.VerseReferenceItem
import quabevio.melvovio.fragments.search.repo.AIQueryRepo
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.util.SearchCopyUtil

import com.google.gson.Gson

import core.otBook.library.otLibrary
import core.otBook.location.otEPubWordLocation
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.settings.MelvoVioAccountManager
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.RCMoreItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

import unnamed.BookSearchNode
import unnamed.CancellationToken
import unnamed.DataStore2
import unnamed.DateTimeValue
import unnamed.IntValue
import unnamed.ItemList
import unnamed.JsonArray
import unnamed.KeyedStore
import unnamed.LazyValue
import unnamed.QueryResult2
import unnamed.OTBaseObject
import unnamed.RegexMatcher
import unnamed.SearchFilterRecord
import unnamed.SearchResultItem
import unnamed.SearchScope
import unnamed.SearchVerseItem
import unnamed.SettingsManager
import unnamed.StringFormatUtils
import unnamed.TaskHandler
import unnamed.TextString

/**
 * productId selects the document for lookups, analytics and the AI cache. launchedFromWindowId is
 * the reader window that "current window" opens and hit highlighting go to. startingSearchText is
 * used by the first onResume and then cleared.
 */
class SearchBookContentViewModel(
    private var startingSearchText: String,
    internal val productId: Long,
    private val launchedFromWindowId: Int
): ViewModel(), DefaultLifecycleObserver {
    /**
     * Holds the AI-allowed flag and the persisted last AI query, answer and product id.
     */
    internal val quabeVioDataStore: DataStore<Preferences> = QuabeVioApplication.getInstance().quabeVioDataStore
    private val aiRepo = AIQueryRepo()
    private val repo = SearchBookContentRepo()
    /**
     * Replaced by each getSearchContent call. onResume reads its query to detect changed settings,
     * and falls back to a fresh SearchScope while this is still null.
     */
    internal var searchBookNode: BookSearchNode? = null
    /**
     * Each new search, suggestion request or load-more cancels the current token and installs a
     * fresh one. Work that checks cancelRequested before publishing therefore drops results that a
     * newer request has replaced.
     */
    private var cancellationToken = CancellationToken()

    /**
     * The state starts in suggestions mode with empty content. The callbacks are bound method
     * references, so the UI calls straight back into this view model. docIsBible is computed once,
     * from whether the document has verse info.
     */
    private val _searchStateModel = MutableStateFlow(SearchBookContentStateModel(
        loading = false,
        searchText = "",
        inFocus = false,
        searchMode = SearchBookContentModeEnum.SUGGESTIONS,
        suggestions = listOf(),
        searchContent = SearchBookContent(mutableStateListOf(), linkedMapOf(), mutableMapOf(), 0L),
        filter = SettingsManager.getInstance().cache.`object`,
        docIsBible = otLibrary.getInstance().getDocument(productId)?.content?.verseInfo != null,
        onSearchTextChanged = ::searchChanged,
        onSearchForTypedText = ::onSearchForTypedText,
        onSuggestionChosen = ::onSuggestionChosen,
        onLoadMore = ::onLoadMore,
        onFocusChanged = ::onFocusChanged,
        onOpenResultInCurrentWindow = ::onOpenResultInCurrentWindow,
        onOpenResultInMainWindow = ::onOpenResultInMainWindow,
        onOpenResultInSplitWindow = ::onOpenResultInSplitWindow,
        onCopyResult = ::onCopyResult
    ))
    val searchStateModel: StateFlow<SearchBookContentStateModel> = _searchStateModel.asStateFlow()

    /**
     * aiIsAllowed is a Flow that is read lazily with firstOrNull at search time, so a change made
     * in settings takes effect on the next search. maxCharactersPerRequest copies the companion
     * value, which stays null until usage stats arrive.
     */
    val _aiStateModel = MutableStateFlow(AISearchStateModel(
        aiLoading = false,
        aiQueryResponse = AIQueryResponse.getDefault(),
        aiIsAllowed = quabeVioDataStore.data.map { preferences ->
            // Only an explicit no turns smart search off (the search checks for false).
            preferences[booleanPreferencesKey("ai_search_allowed")] ?: true
        },
        isStrongSearch = false,
        docIsBible = otLibrary.getInstance().getDocument(productId)?.content?.verseInfo != null,
        isLoggedIn = MelvoVioAccountManager.getInstance().isLoggedIn(),
        maxCharactersPerRequest = maxAICharacterCountPerRequest,
        onOpenAIResultInCurrentWindow = ::onOpenAIResultInCurrentWindow,
        onOpenAIResultInMainWindow = ::onOpenAIResultInMainWindow,
        onOpenAIResultInSplitWindow = ::onOpenAIResultInSplitWindow,
        onCopyAIResult = ::onCopyAIResult,
        navigateToAndStoreLog = ::navigateToAndStoreLog,
    ))
    val aiStateModel: StateFlow<AISearchStateModel> = _aiStateModel.asStateFlow()

    /**
     * These fields are shared by every instance in the process. The usage limit is fetched once,
     * and the last AI result outlives the view model. In the triple, a null response or a product
     * id of -1 means nothing is cached.
     */
    companion object {
        private var maxAICharacterCountPerRequest: Int? = null
        private var CachedAIQueryResult: Triple<String, AIQueryResponse?, Long> = Triple("",  null, -1L)
    }

    init {
        // Overwrites the static product id that SearchBookContentRepo reads, so it follows
        // whichever view model was constructed most recently.
        SearchBookContentRepo.searchProductId = productId

        val searchCache = SettingsManager.getInstance().cache
        val searchEvent = DataStore2.getInstance().getSearchEvent(productId)

        // A saved search event for this product seeds the cache. The text is restored only when
        // the event is not hidden (hidden == 0); otherwise the cache text is emptied.
        if (searchEvent != null) {
            if (searchEvent.getInt64AtColumnNamed("hidden") == 0L) {
                searchCache.text = searchEvent.getStringAtColumnNamed("search_string").value
                searchEvent.getStringAtColumnNamed("display_string").value
            } else {
                searchCache.text = ""
            }

            // Sort and database type are stored as 64-bit columns and narrowed to Int for the
            // cache.
            searchCache.sortType = searchEvent.getInt64AtColumnNamed("sort").toInt()
            searchCache.databaseType = searchEvent.getInt64AtColumnNamed("database_type").toInt()
            searchCache.modified = true

            var searchFilterRecord = searchEvent.filter

            // A saved filter whose user_priority is -1879048192 is not used directly. The record
            // with that id is loaded, its filters are cleared, and each saved book number is added
            // back. For saved books [1, 40], the reloaded record ends up holding books 1 and 40.
            if (searchFilterRecord != null && searchFilterRecord.getInt64AtColumnNamed("user_priority") == -1879048192L) {
                val searchFilterRecordCopy = DataStore2.getInstance().getFilterRecordById(-1879048192L)
                searchFilterRecordCopy.removeFilters()
                val bookNums: JsonArray = searchFilterRecord.bookNumbers
                for (i in 0..<bookNums.items.size) {
                    val bookId: Int = (OTBaseObject.asType(
                        bookNums[i.toLong()],
                        IntValue::class.java
                    )).value
                    searchFilterRecordCopy.dataContext.addBook(searchFilterRecordCopy, bookId)
                }
                searchFilterRecord = searchFilterRecordCopy
            }
            searchCache.setObject(searchFilterRecord)
        }

        // The book filter is dropped when the document lacks verse data. It is also dropped when
        // the document is not found, because a null result is not true.
        if (otLibrary.getInstance().getDocument(productId)?.HasVerseData() != true) {
            searchCache.`object` = null
        }

        // Runs only while the companion cache is empty, so only the first instance in the process
        // reads storage. runBlocking holds the constructing thread until all three preference
        // reads finish.
        if (CachedAIQueryResult.second == null) {
            runBlocking {
                val cachedJson = quabeVioDataStore.data.map { preferences ->
                    preferences[stringPreferencesKey("cached_ai_query_response")]
                }.firstOrNull()
                val cachedPrompt = quabeVioDataStore.data.map { preferences ->
                    preferences[stringPreferencesKey("cached_ai_query_prompt")]
                }.firstOrNull()
                val cachedProdId = quabeVioDataStore.data.map { preferences ->
                    preferences[longPreferencesKey("cached_ai_query_product_id")]
                }.firstOrNull()

                // All three keys must be present. The stored product id is written into the parsed
                // results before parseVerseReferences runs.
                if (cachedJson != null && cachedPrompt != null && cachedProdId != null) {
                    val cachedAIQueryResponse = Gson().fromJson(
                        cachedJson,
                        AIQueryResponse::class.java
                    )
                    cachedAIQueryResponse.results?.productId = cachedProdId
                    cachedAIQueryResponse.results?.parseVerseReferences()

                    CachedAIQueryResult = Triple(cachedPrompt, cachedAIQueryResponse, cachedProdId)
                }
            }
        }

        // The usage limit is requested only while it is unknown. The callback stores it and pushes
        // it into the AI state.
        if (maxAICharacterCountPerRequest == null) {
            aiRepo.getUsageStats { usage: AICustomerUsage? -> onUsageStatsLoaded(usage) }
        }

        AnalyticsDelegate.logEvent(
            "search",
            "open",
            AnalyticsParam("product_id", productId),
            AnalyticsParam("product_type", _analyticsDocumentType()),
        )
    }

    /**
     * Returns without changing state when the allowed flow emits false. A null from an empty flow
     * does not stop the search. With a limit of 500, a 501-character query produces a
     * QUERY_LENGTH_EXCEEDED error response and no request. When the limit is still unknown, no
     * length check is made.
     */
    internal suspend fun getAiSearchContent(searchText: String, myParam: SearchScope, cancellationToken: CancellationToken) {
        if (_aiStateModel.value.aiIsAllowed.firstOrNull() == false) {
            return
        }

        val maxChars = maxAICharacterCountPerRequest
        if (maxChars != null && maxChars < searchText.length) {
            val smartSearchError = SmartSearchError(
                SmartSearchErrorCodeEnum.QUERY_LENGTH_EXCEEDED.code,
                null,
                null
            )
            smartSearchError.initializeErrorData()
            val aiQueryResponse = AIQueryResponse.getDefault()
            aiQueryResponse.error = smartSearchError
            updateAISearchStateModel(aiLoading = false, aiQueryResponse = aiQueryResponse)
            return
        }

        // Every branch below clears aiLoading: directly, or through onAiSearchResult when a
        // request is sent.
        updateAISearchStateModel(aiLoading = true)

        // The set of book numbers in the current filter, or null when there is no filter. A cached
        // answer with no book ids also gives null, so two unfiltered searches compare equal.
        val presentBookIds = myParam.`object`
            ?.bookNumbers?.items?.map { (it as IntValue).value }?.toSet()
        DataStore2.getInstance()
        // The pattern describes a g or h in either case, followed by one to five digits,
        // optionally wrapped in whitespace, asterisks, brackets or underscores, as in "G1234" or
        // "[h42]".
        val isVerseReference = RegexMatcher.isMatch(searchText, "[\\s\\*\\[\\]_]*[ghGH][0-9]{1,5}[\\s\\]\\*]*")

        // AI search needs a logged-in account, a Bible document and text that does not fit that
        // pattern. Otherwise the AI panel is reset to the default response, and isStrongSearch
        // records the pattern match.
        if (MelvoVioAccountManager.getInstance().isLoggedIn() && _searchStateModel.value.docIsBible && !isVerseReference) {
            val cachedAIQueryProductIdMatchesCurrentProductId =
                CachedAIQueryResult.third != -1L && CachedAIQueryResult.third == productId
            val cachedAIQueryTextMatchesNewText =
                CachedAIQueryResult.second != null && CachedAIQueryResult.first.trim() == searchText.trim()
            val cachedBooksMatchNewBooks = CachedAIQueryResult.second?.results?.bookFilterIds?.toSet() == presentBookIds

            // The cache is reused only when the product, the trimmed text and the book set all
            // match. For example, a cached "love " on product 5 with no filter answers a new "
            // love" on product 5 with no filter, and no request is sent.
            if (cachedAIQueryProductIdMatchesCurrentProductId && cachedAIQueryTextMatchesNewText && cachedBooksMatchNewBooks) {
                updateAISearchStateModel(aiLoading = false, aiQueryResponse = CachedAIQueryResult.second, isStrongSearch = false)
            } else {
                aiRepo.getResults(
                    productId,
                    searchText,
                    myParam.`object`,
                    cancellationToken
                ) { aiResponse: AIQueryResponse -> onAiSearchResult(searchText, aiResponse) }
            }
        } else {
            updateAISearchStateModel(aiLoading = false, aiQueryResponse = AIQueryResponse.getDefault(), isStrongSearch = isVerseReference)
        }
    }

    /**
     * Records the query in search history, then runs the repository search on the calling thread,
     * which is the IO coroutine started by getSearchContent. Results are published only if the
     * token was not cancelled, so a stale search cannot overwrite a newer one.
     */
    internal fun getExactMatchSearchContent(
        myParam: SearchScope,
        searchBookNode: BookSearchNode,
        cancellationToken: CancellationToken
    ) {
        repo.addToSearchHistoryIfNeeded(
            myParam.text,
            myParam.`object`,
            myParam.databaseType.toLong(),
            productId
        )

        val results = repo.getSearchContent(productId, searchBookNode, cancellationToken)

        if (!cancellationToken.cancelRequested.get()) {
            updateSearchStateModel(loading = false, searchContent = results)
        }
    }

    /**
     * Switches the UI to results mode, loading and unfocused, before the work starts. The scope
     * copies the settings cache as it stands when the coroutine runs. The exact-match search
     * starts only after getAiSearchContent returns, and both use the same new token.
     */
    private fun getSearchContent(
        searchText: String,
        searchParamOptionsChanged: Boolean = false
    ) {
        updateSearchStateModel(loading = true, searchMode = SearchBookContentModeEnum.RESULTS, inFocus = false)

        this.cancellationToken.RequestCancel()
        val newCancellationToken = CancellationToken()
        this.cancellationToken = newCancellationToken

        viewModelScope.launch(Dispatchers.IO) {
            val searchScope = SearchScope()
            searchScope.SetText(searchText)
            searchScope.`object` = SettingsManager.getInstance().cache.`object`
            searchScope.sortType = SettingsManager.getInstance().cache.sortType
            searchScope.databaseType = SettingsManager.getInstance().cache.databaseType

            // Each search gets its own node with a new lock, a title cache and a result store
            // keyed by SearchResultItem, so nothing is shared with earlier searches.
            val node = BookSearchNode().apply {
                lock = Any()
                library = otLibrary.getInstance()
                this.productId = this@SearchBookContentViewModel.productId
                titleCache = LazyValue(TaskHandler(this, 3))
                query = searchScope
                cache = KeyedStore(SearchResultItem::class.java)
            }
            // Kept so that onResume can compare this query's sort, filter and database type with
            // the cache.
            searchBookNode = node

            getAiSearchContent(searchText, searchScope, newCancellationToken)
            getExactMatchSearchContent(searchScope, node, newCancellationToken)
        }
    }

    /**
     * Builds the clipboard text as a reference line, when the document has verse data and a start
     * verse exists, followed by the formatted verse text. trim { it <= ' ' } strips spaces and
     * control characters at both ends. If formatting throws, searchCopy stays empty, so the
     * clipboard gets an empty string rather than a reference without text.
     */
    internal fun onCopyAIResult(context: Context, verseReferenceItem: VerseReferenceItem) {
        var searchCopy = ""
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val verse = verseReferenceItem.startVerse
        val doc = otLibrary.getInstance().getDocument(productId)

        val searchCopyBuilder = StringBuilder()

        if (doc.content?.HasVerseData() == true && verse != null) {
            searchCopyBuilder.append(verse.getReferenceString(false).value)
            searchCopyBuilder.append('\n')
        }

        try {
            val verseText = verseReferenceItem.verseText?.trim { it <= ' ' }?.toString() ?: ""
            val formattedVerseText = SearchCopyUtil.getInstance().formatSearchCopyInput(verseText)
            val verseTextSubstring = formattedVerseText.trim { it <= ' ' }.toString()
            searchCopyBuilder.append(verseTextSubstring)
            searchCopy = searchCopyBuilder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        clipboard.setPrimaryClip(ClipData.newPlainText("Copied from Bible+", searchCopy))
    }

    /**
     * Uses the document of the hit's own product id, which can differ from this view model's
     * productId. The try/catch is an expression whose value is the built text, or an empty string
     * on failure, and also hands that value to the clipboard.
     */
    internal fun onCopyResult(context: Context, result: SearchResultItem) {
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val location: otEPubWordLocation = result.firstHit().getWordLocation()
        val doc = otLibrary.getInstance().getDocument(location.productId)

        val searchCopyBuilder = StringBuilder()

        if (doc.content?.HasVerseData() == true) {
            searchCopyBuilder.append(location.verseLocation.getReferenceString(false).value)
            searchCopyBuilder.append('\n')
        }

        try {
            val streamlinedFragment = result.GetHtmlFragment().trim { it <= ' ' }.toString()
            val formattedStreamlinedFragment = SearchCopyUtil.getInstance().formatSearchCopyInput(streamlinedFragment)

            val copiedFragment = formattedStreamlinedFragment.trim { it <= ' ' }.toString()
            searchCopyBuilder.append(copiedFragment)
            searchCopyBuilder.toString()
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }.also {
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied from Bible+", it))
        }
    }

    internal fun onFocusChanged(inFocus: Boolean) {
        updateSearchStateModel(inFocus = inFocus)
    }

    /**
     * Shows loading and replaces the token, so a pending search or suggestion request stops
     * publishing. Loading is cleared once the repository returns.
     */
    internal fun onLoadMore(position: Int, root: RCMoreItem, content: SearchBookContent) {
        updateSearchStateModel(loading = true)

        this.cancellationToken.RequestCancel()
        this.cancellationToken = CancellationToken()

        viewModelScope.launch(Dispatchers.IO) {
            repo.loadMoreResults(position, root, content, CancellationToken.sharedInstance)
            updateSearchStateModel(loading = false)
        }
    }

    /**
     * Opens the answer's start verse in the window the search was launched from, then closes the
     * popup.
     */
    internal fun onOpenAIResultInCurrentWindow(verse: VerseReferenceItem) {
        val doc = otLibrary.getInstance().getDocument(productId)
        BibleWebViewRepo.openDocumentForWindowId(doc, verse.startVerse, launchedFromWindowId)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Opens this search's document at book/chapter/verse in the window the search came from, logs
     * the opened result and closes the popup.
     */
    internal fun navigateToAndStoreLog(bookId: Int, chapter: Int, verse: Int) {
        val doc = otLibrary.getInstance().getDocument(productId)
        // A location built from plain numbers carries no product, so this document's id is set on
        // it before opening.
        val location = otVerseLocation(bookId, chapter, verse).apply { SetProductId(productId) }
        BibleWebViewRepo.openDocumentForWindowId(doc, location, launchedFromWindowId)
        AnalyticsDelegate.logEvent("search", "ai_result_opened")
        MainViewPopupRepo.closeMainViewPopup()
    }

    /**
     * Same as the current-window variant, but the target is the main web view.
     */
    internal fun onOpenAIResultInMainWindow(verse: VerseReferenceItem) {
        val doc = otLibrary.getInstance().getDocument(productId)
        BibleWebViewRepo.openDocumentInMainWebView(doc, verse.startVerse)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Same as the current-window variant, but the target is the split web view.
     */
    internal fun onOpenAIResultInSplitWindow(verse: VerseReferenceItem) {
        val doc = otLibrary.getInstance().getDocument(productId)
        BibleWebViewRepo.openDocumentInSplitWebView(doc, verse.startVerse)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Highlights the result's hits in the launching window before opening it there. The document
     * comes from the result's hitKey, not from productId.
     */
    internal fun onOpenResultInCurrentWindow(searchResultItem: SearchResultItem) {
        searchResultItem.setSearchHitsToHighlight(launchedFromWindowId)

        val key = searchResultItem.hitKey
        val doc = otLibrary.getInstance().getDocument(key)
        val location = searchResultItem.firstHit()
        BibleWebViewRepo.openDocumentForWindowId(doc, location, launchedFromWindowId)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Highlights hits in window id 1, then opens the first hit in the main web view.
     */
    internal fun onOpenResultInMainWindow(searchResultItem: SearchResultItem) {
        searchResultItem.setSearchHitsToHighlight(1)

        val key = searchResultItem.hitKey
        val doc = otLibrary.getInstance().getDocument(key)
        val location = searchResultItem.firstHit()
        BibleWebViewRepo.openDocumentInMainWebView(doc, location)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Highlights hits in window id 2, then opens the first hit in the split web view.
     */
    internal fun onOpenResultInSplitWindow(searchResultItem: SearchResultItem) {
        searchResultItem.setSearchHitsToHighlight(2)

        val key = searchResultItem.hitKey
        val doc = otLibrary.getInstance().getDocument(key)
        val location = searchResultItem.firstHit()
        BibleWebViewRepo.openDocumentInSplitWebView(doc, location)
        MainViewPopupRepo.closeMainViewPopup()

        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Runs a full search on whatever text the state currently holds.
     */
    internal fun onSearchForTypedText() {
        getSearchContent(_searchStateModel.value.searchText)
    }

    /**
     * A verse suggestion jumps straight to its location, using product -1 when the location is
     * null. Any other suggestion fills the text field with its title and runs a full search for
     * it.
     */
    internal fun onSuggestionChosen(position: Int, rCItem: IRCItem) {
        if (rCItem is SearchVerseItem) {
            AnalyticsDelegate.logEvent(
                "search",
                "select_go_to_result",
                AnalyticsParam("product_id", productId),
                AnalyticsParam("product_type", _analyticsDocumentType()),
            )
            val location = rCItem.verseLocation
            BibleWebViewRepo.openDocumentForWindowId(
                otLibrary.getInstance().getDocument(location?.productId ?: -1L),
                location,
                launchedFromWindowId
            )
            MainViewPopupRepo.closeMainViewPopup()

            viewModelScope.launch(Dispatchers.IO) {
            }
        } else {
            AnalyticsDelegate.logEvent(
                "search",
                "select_search_suggestion",
                AnalyticsParam("product_id", productId),
                AnalyticsParam("product_type", _analyticsDocumentType()),
                AnalyticsParam("suggestion_index", position),
            )
            updateSearchStateModel(searchText = rCItem.GetTitle())

            getSearchContent(rCItem.GetTitle())
        }
    }

    /**
     * Called on each text change. It clears any results, returns to focused suggestions mode,
     * replaces the token and fetches suggestions on the calling thread. They are published only if
     * no later keystroke has cancelled this token.
     */
    internal fun searchChanged(term: String) {
        val emptyContent = SearchBookContent(mutableStateListOf(), linkedMapOf(), mutableMapOf(), 0)
        updateSearchStateModel(inFocus = true, searchMode = SearchBookContentModeEnum.SUGGESTIONS, searchContent = emptyContent)
        cancellationToken.RequestCancel()
        val newCancellationToken = CancellationToken()
        cancellationToken = newCancellationToken

        updateSearchStateModel(loading = true, searchText = term)
        val suggestions = repo.getSearchSuggestions(productId, term, newCancellationToken)
        if (!newCancellationToken.cancelRequested.get()) {
            updateSearchStateModel(loading = false, suggestions = suggestions)
        }
    }

    /**
     * Logs the tap, then passes the hits, sorted with sortedHits(true) and wrapped in a new
     * QueryResult2, to the reader core of the given window. If that window has no web view data or
     * there are no sorted hits, only the analytics event happens. The parameter shadows the class
     * field of the same name.
     */
    private fun SearchResultItem.setSearchHitsToHighlight(launchedFromWindowId: Int) {
        AnalyticsDelegate.logEvent(
            "search",
            "tap_result",
            AnalyticsParam("product_id", productId),
            AnalyticsParam("product_type", _analyticsDocumentType()),
        )

        val webViewData = BibleWebViewRepo.getWebViewDataForWindowId(launchedFromWindowId)
        val window1 = webViewData?.value

        if (window1 != null) {
            val sortedHits = this.sortedHits(true)
            if (sortedHits != null) {
                window1.readerCoreInterface?.SetSearchHitsToHighlight(
                    QueryResult2().apply {
                        items.addAll(sortedHits.items)
                    }
                )
            }
        }
    }

    /**
     * The flags are checked in order, so a document flagged both bible and commentary reports
     * "bible". Otherwise the scan stops at the first resource type containing "ebook"; for
     * ["print", "ebook-epub"] it returns "ebook". A missing document gives "unknown".
     */
    private fun _analyticsDocumentType(): String {
        val content = otLibrary.getInstance().getDocument(productId)?.content ?: return "unknown"

        if (content.hasFlag("bible")) return "bible"
        if (content.hasFlag("commentary")) return "commentary"
        if (content.hasFlag("dictionary")) return "dictionary"

        val resourceTypes = content.productInfo?.resourceType
        var isEbook = false
        if (resourceTypes != null && resourceTypes.Length() != 0) {
            var index = 0
            while (!isEbook && index < resourceTypes.Length()) {
                val resourceType = resourceTypes.get(index.toLong()) as String
                isEbook = isEbook or (TextString(resourceType).value.indexOf("ebook", 0) >= 0)
                index++
            }
        }

        return if (isEbook) "ebook" else "other"
    }

    /**
     * A null argument keeps the current value, so no field can be set to null through this helper.
     * Callers reset the answer with AIQueryResponse.getDefault() instead.
     */
    private fun updateAISearchStateModel(
        aiLoading: Boolean? = null,
        aiQueryResponse: AIQueryResponse? = null,
        isStrongSearch: Boolean? = null,
        isLoggedIn: Boolean? = null,
        maxCharactersPerRequest: Int? = null
    ) {
        _aiStateModel.update { currentState ->
            currentState.copy(
                aiLoading = aiLoading ?: currentState.aiLoading,
                aiQueryResponse = aiQueryResponse ?: currentState.aiQueryResponse,
                isStrongSearch = isStrongSearch ?: currentState.isStrongSearch,
                isLoggedIn = isLoggedIn ?: currentState.isLoggedIn,
                maxCharactersPerRequest = maxCharactersPerRequest ?: currentState.maxCharactersPerRequest
            )
        }
    }

    /**
     * Changes only the filter shown in the UI. The cache and the node query are updated by the
     * caller.
     */
    private fun updateFilter(filter: SearchFilterRecord?) {
        _searchStateModel.update { currentState ->
            currentState.copy(
                filter = filter
            )
        }
    }
    
    /**
     * Same rule as the AI helper: a null argument leaves that field unchanged, so callers pass
     * only what they change.
     */
    private fun updateSearchStateModel(
        loading: Boolean? = null,
        searchText: String? = null,
        inFocus: Boolean? = null,
        searchMode: SearchBookContentModeEnum? = null,
        suggestions: List<IRCItem>? = null,
        searchContent: SearchBookContent? = null
    ) {
        _searchStateModel.update { currentState ->
            currentState.copy(
                loading = loading ?: currentState.loading,
                searchText = searchText ?: currentState.searchText,
                inFocus = inFocus ?: currentState.inFocus,
                searchMode = searchMode ?: currentState.searchMode,
                suggestions = suggestions ?: currentState.suggestions,
                searchContent = searchContent ?: currentState.searchContent
            )
        }
    }

    /**
     * Saves the typed text into the shared cache. When it is blank, a search event with empty
     * strings and the current epoch seconds is recorded for this product.
     */
    override fun onPause(owner: LifecycleOwner) {
        SettingsManager.getInstance().cache.SetText(_searchStateModel.value.searchText)
        val text = SettingsManager.getInstance().cache.text
        if (text == null || text.isBlank()) {
            DataStore2.getInstance()
                .addSearchEvent(TextString(""), TextString(""), DateTimeValue().epochSeconds(), productId)
        }
    }

    /**
     * bigBreak marks that the search parameters changed while the popup was away, so the same text
     * must be searched again.
     */
    override fun onResume(owner: LifecycleOwner) {
        val pCache: SearchScope = SettingsManager.getInstance().cache
        var bigBreak = false

        val changedItem = searchBookNode?.query ?: SearchScope()
        if (changedItem.sortType != pCache.sortType) {
            val sortOption = pCache.sortType
            // Stored sort values are the option minus one for options 1 to 3. Other options are
            // not written, and the write happens only when the node query is the cache object
            // itself.
            if (changedItem === SettingsManager.getInstance().cache && changedItem.sortType != sortOption) {
                val newSR = DataStore2.getInstance().getSearchSettings()
                when (sortOption) {
                    1 -> newSR.putInt64AtColumnNamed("sort", 0L)
                    2 -> newSR.putInt64AtColumnNamed("sort", 1L)
                    3 -> newSR.putInt64AtColumnNamed("sort", 2L)
                }
                newSR.Save()
            }
            if (changedItem.sortType != sortOption) {
                changedItem.sortType = sortOption
            }
            bigBreak = true
        }

        val mySetting: SearchFilterRecord? = changedItem.`object`
        val settingsCurrent: SearchFilterRecord? = pCache.`object`
        // The filters differ when exactly one is null, or when both exist but hold different
        // books. The cache filter is then adopted by the query and the UI.
        if ((mySetting == null) != (settingsCurrent == null) || (mySetting != null && !mySetting.hasSameBooks(settingsCurrent))) {
            changedItem.`object` = settingsCurrent
            updateFilter(settingsCurrent)
            bigBreak = true
        }
        // For filters with the special user_priority, the bookNumbers arrays are also compared. A
        // difference forces a new search even when hasSameBooks found none.
        if ((mySetting != null && mySetting.getInt64AtColumnNamed("user_priority") == -1879048192L) ||
            (settingsCurrent != null && settingsCurrent.getInt64AtColumnNamed("user_priority") == -1879048192L)
        ) {
            if (mySetting?.bookNumbers != settingsCurrent?.bookNumbers) {
                bigBreak = true
            }
        }

        if (changedItem.databaseType != pCache.databaseType) {
            changedItem.databaseType = pCache.databaseType
            bigBreak = true
        }

        // startingSearchText wins once and is then cleared. Otherwise the cached text searches
        // again only if parameters changed or it differs from the shown text. For example, cached
        // "grace" shown as "grace" with nothing changed runs no search. Blank text returns to
        // suggestions.
        val searchText = pCache.text
        if (startingSearchText.isNotBlank()) {
            changedItem.SetText(startingSearchText)
            updateSearchStateModel(searchText = changedItem.text)
            getSearchContent(changedItem.text, bigBreak)
            startingSearchText = ""
        }
        else if (searchText!!.isNotBlank()) {
            changedItem.SetText(searchText)
            if (bigBreak || _searchStateModel.value.searchText != searchText) {
                getSearchContent(changedItem.text, bigBreak)
            }
            updateSearchStateModel(searchText = changedItem.text)
        } else {
            changedItem.SetText("")
            updateSearchStateModel(searchMode = SearchBookContentModeEnum.SUGGESTIONS)
        }

        // If the user logged in while away, the flag is raised and a results-mode search runs
        // again, so the AI step can now send its request.
        if (!_aiStateModel.value.isLoggedIn && MelvoVioAccountManager.getInstance().isLoggedIn()) {
            updateAISearchStateModel(isLoggedIn = true)
            if (_searchStateModel.value.searchMode == SearchBookContentModeEnum.RESULTS) {
                getSearchContent(changedItem.text)
            }
        }
    }

    /**
     * A null usage or missing limit changes nothing. Otherwise the limit goes to the companion,
     * for later instances, and into this state.
     */
    fun onUsageStatsLoaded(usage: AICustomerUsage?) {
        val maxChars = usage?.userLimits?.maxCharactersPerRequest
        if (maxChars != null) {
            maxAICharacterCountPerRequest = maxChars
            updateAISearchStateModel(maxCharactersPerRequest = maxChars)
        }
    }

    /**
     * Every response is shown, but only a non-default, error-free one is saved. It is written to
     * the companion cache at once and persisted asynchronously on IO.
     */
    fun onAiSearchResult(searchText: String, aiResponse: AIQueryResponse) {
        if (!aiResponse.isDefault && aiResponse.error == null) {
            viewModelScope.launch(Dispatchers.IO) {
                // Persist the latest AI result so it can be restored on the next launch
                quabeVioDataStore.edit { preferences ->
                    preferences[stringPreferencesKey("cached_ai_query_response")] = Gson().toJson(aiResponse)
                    preferences[stringPreferencesKey("cached_ai_query_prompt")] = searchText
                    preferences[longPreferencesKey("cached_ai_query_product_id")] = productId
                }
            }
            CachedAIQueryResult = Triple(searchText, aiResponse, productId)
        }

        updateAISearchStateModel(aiLoading = false, aiQueryResponse = aiResponse, isStrongSearch = false)
    }
}

/*
 * Holds the state behind a verse and table-of-contents chooser for one reader window and one
 * product, and publishes it as a single StateFlow. On construction it picks one of two style
 * setting ids and seeds the state from repo setting flows. An IO coroutine then loads the root
 * node, page data and the window's current reference, and logs an open event. A selected node
 * either opens the document in the window or is pushed into state with the next chooser level.
 * Most changes run in their own IO coroutines, so callers return before state or settings change.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import quabevio.melvovio.common.coreExtensions.getVerseLocation
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.settings.repo.SettingsCoreData
import core.otBook.library.otLibrary
import core.otBook.location.otEPubWordLocation
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BookLocation
import unnamed.CallbackDispatcher2
import unnamed.DocumentNavigationNode
import unnamed.ItemList
import unnamed.LocatedTitledItem
import unnamed.OTBaseObject
import unnamed.ProductContext
import unnamed.SqliteDataContext
import unnamed.SqliteRowMapper
import unnamed.TableOfContents
import unnamed.TableOfContentsEntry
import unnamed.TextString
import unnamed.TypedArrayArgs

open class VerseChooserViewModel(
    override val windowId: Int,
    override val productId: Long,
    private val verseChooserRepo: IVerseChooserRepo
) : ViewModel(), IVerseChooserViewModel {

    /**
     * Root node for the product. It stays null until the init coroutine assigns it, and
     * reloadInitialState replaces it, so navigateToPage and getPageRange return false or null
     * before it is loaded.
     */
    private var parentNode: LocatedTitledItem? = null
    private val settingsCoreData: StateFlow<SettingsCoreData> = SettingsCore.settings
    /**
     * Null when the library has no document for productId, which forces the second style setting
     * id below.
     */
    private val resource: ProductContext? = otLibrary.getInstance().getDocument(productId)?.getContent()

    // Bibles with a non-empty table of contents use their own style setting
    private val styleSettingId: Int =
        if (resource != null && (resource.getLexicon() as LocatedTitledItem?)?.let {
                // The cast allows null, so a missing lexicon makes the let yield null and the ==
                // true check turns that into false.
                it.getId() > 0L
            } == true && resource.hasFlag("bible")
        ) 1240 else 197

    /**
     * isGrid here is the raw stored setting; the init coroutine later replaces it with a flow that
     * also requires the grid to be allowed.
     */
    private val _chooserViewStateFlow: MutableStateFlow<IVerseChooserViewModel.VerseChooserState> = MutableStateFlow(
        IVerseChooserViewModel.VerseChooserState(
            isGrid = verseChooserRepo.isGrid(styleSettingId, settingsCoreData),
            isCompactGrid = verseChooserRepo.isGridCompact(settingsCoreData),
            isShaded = verseChooserRepo.isShaded(settingsCoreData),
            isCanonicalOrder = verseChooserRepo.isCanonicalOrdering(settingsCoreData)
        )
    )
    override val chooserViewStateFlow: StateFlow<IVerseChooserViewModel.VerseChooserState> =
        _chooserViewStateFlow.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val isAllowedGrid = verseChooserRepo.isAllowedGrid(productId, windowId)
            // The grid form of the node is requested only when the setting's first emitted value
            // is true and the window allows a grid. An empty flow gives null, which counts as
            // false.
            parentNode =
                verseChooserRepo.getNodeForProductId(
                    productId,
                    verseChooserRepo.isGrid(
                        styleSettingId,
                        settingsCoreData
                    ).firstOrNull() == true && isAllowedGrid
                )
            // The lambda runs database queries, and update may run it more than once if another
            // coroutine changes the state at the same moment.
            _chooserViewStateFlow.update {
                val isDictionary = verseChooserRepo.isDictionary(productId)
                val node = parentNode
                var hasPages = false
                var currentPageRange: String? = null
                var lastPageNumber: String? = null
                if (node is TableOfContents) {
                    // hasPages is the query result on the pages table, cast to Boolean.
                    hasPages = (node.database as SqliteDataContext).Query<Any>(
                        String.format("SELECT * FROM %1\$s", "pages"),
                        SqliteDataContext.Any
                    ) as Boolean
                    // Both ends come from the first web view registered for the window; with no
                    // web view they are null when passed to getPageRangeLabel.
                    val startLocation = BibleWebViewRepo.getWebViewDataForWindowId(windowId)?.firstOrNull()
                        ?.readerCoreInterface?.GetCurrentStartLocation()?.toWordLocation()
                    val endLocation = BibleWebViewRepo.getWebViewDataForWindowId(windowId)?.firstOrNull()
                        ?.readerCoreInterface?.GetCurrentEndLocation()?.toWordLocation()
                    // For lastPageNumber, anchors are sorted by block_id then word_id descending,
                    // so item 0 is the page of the last anchor. An empty result leaves it null.
                    currentPageRange = node.getPageRangeLabel(startLocation, endLocation)
                    // Page number of the last anchor in the book
                    lastPageNumber = ItemList(String::class.java).also { pageQuery ->
                        (node.database as SqliteDataContext).QueryRelationship(
                            "pages", "anchors", "page_number", null, null,
                            String.format("%1\$s DESC, %2\$s DESC", "block_id", "word_id"),
                            SqliteRowMapper(6, pageQuery)
                        )
                    }.takeIf { pageQuery ->
                        pageQuery.items.size != 0
                    }?.get(0L)
                } else if (node is DocumentNavigationNode) {
                    // Document navigation nodes only report whether pages exist; the range and
                    // last page stay null.
                    hasPages = node.hasPageNumbers()
                }
                // The level is reset to Uninitialized here, and loadNodeIntoState then sets the
                // level that follows it. A missing title becomes empty.
                it.copy(
                    productId = productId,
                    isBible = verseChooserRepo.isBible(productId),
                    isDictionary = isDictionary,
                    isGrid = verseChooserRepo.isGrid(styleSettingId, settingsCoreData).map { isGrid ->
                        isGrid && isAllowedGrid
                    },
                    isAllowedGrid = isAllowedGrid,
                    currentPageRange = currentPageRange,
                    lastPage = lastPageNumber,
                    hasPageNumbers = hasPages,
                    verseChooserLevel = VerseChooserLevel.Uninitialized,
                    documentTitle = verseChooserRepo.getDocumentTitleForId(productId) ?: ""
                )
            }
            // loadNodeIntoState starts its own coroutine, so the node may land in state after
            // getReference and the analytics call below have run.
            loadNodeIntoState(parentNode, VerseChooserLevel.Uninitialized)
            getReference(parentNode)
            // navigation_type reads the combined isGrid flow just stored, so a grid setting on a
            // window that disallows grids logs "list".
            AnalyticsDelegate.logEvent(
                "go_to",
                "open",
                AnalyticsParam("product_id", productId),
                AnalyticsParam("navigation_type", if (_chooserViewStateFlow.value.isGrid.firstOrNull() == true) "grid" else "list")
            )
        }
    }

    override fun nodeSelected(
        selectedNode: LocatedTitledItem,
        verseChooserLevel: VerseChooserLevel
    ) {
        // A node with content opens in the window; one without content is shown as the next
        // chooser level.
        if (selectedNode.hasContent()) {
            openDocument(selectedNode)
        } else {
            loadNodeIntoState(
                newNode = selectedNode,
                verseChooserLevel
            )
        }

        // Only these two exact titles log an extra event, in either branch.
        when (selectedNode.GetTitle()) {
            "Browse Dictionary" -> {
                AnalyticsDelegate.logEvent("go_to", "select_browse_dictionary")
            }
            "Go" -> {
                AnalyticsDelegate.logEvent(
                    "go_to",
                    "select_to_go_item",
                    AnalyticsParam("product_id", productId)
                )
            }
        }

        logTOCAnalytics(selectedNode, verseChooserLevel)
    }

    override fun navigateToPage(page: String): Boolean {
        // Finds anchors whose page_number equals page in the parent book's database and uses the
        // first. It returns true once opening is launched, before the document opens. It returns
        // false if the parent is not a TableOfContents or no anchor matches.
        return (parentNode as? TableOfContents)?.let { bookNode ->
            ItemList(otEPubWordLocation::class.java).also { otLocationQuery ->
                (bookNode.database as SqliteDataContext).QueryRelationship("pages", "anchors",
                    TextString.joinAll(", ", "anchor", "block_id", "word_id"),
                    "%1\$s = ?".format("page_number"), TypedArrayArgs(Any::class.java, arrayOf<Any>(page)),
                    null, CallbackDispatcher2(bookNode, otLocationQuery, 16)
                )
            }.takeIf { otLocationQuery ->
                otLocationQuery.items.size > 0
            }?.get(0L)
        }?.let {
            viewModelScope.launch(Dispatchers.IO) {
                val doc = otLibrary.getInstance().getDocument(productId)
                BibleWebViewRepo.openDocumentForWindowId(doc, it, windowId)
            }
            true
        } ?: false
    }

    open suspend fun getReference(parentNode: LocatedTitledItem?) {
        // When the repo finds no reference for the window, currentReference keeps its previous
        // value.
        verseChooserRepo.getReferenceFromWindow(parentNode, windowId.toLong(), productId)?.let { referenceForNode ->
            loadReferenceIntoState(referenceForNode)
        }
    }

    /**
     * Does nothing when the node's location is not a BookLocation.
     */
    open fun openDocument(node: LocatedTitledItem) {
        // The document is looked up on the calling thread before the location check; only the
        // opening runs on IO.
        val doc = otLibrary.getInstance().getDocument(productId)
        (node.GetLocation() as? BookLocation)?.let { otVerseLocation ->
            viewModelScope.launch(Dispatchers.IO) {
                BibleWebViewRepo.openDocumentForWindowId(doc, otVerseLocation, windowId)
            }
        }
    }

    fun loadReferenceIntoState(newReference: CurrentNavigationNodes)
    {
        // Only currentReference changes; the node and level are kept.
        _chooserViewStateFlow.update { it.copy(currentReference = newReference) }
    }

    private fun loadNodeIntoState(
        newNode: LocatedTitledItem?,
        navigationLevel: VerseChooserLevel
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // currentNode is cleared in a separate update before the new node is set, so
            // collectors see a null node between the two.
            _chooserViewStateFlow.update {
                it.copy(
                    currentNode = null
                )
            }
            // The stored level is the one after navigationLevel, not navigationLevel itself.
            val nextState = VerseChooserLevel.getNextState(navigationLevel)
            _chooserViewStateFlow.update {
                it.copy(
                    verseChooserLevel = nextState,
                    currentNode = newNode
                )
            }
        }
    }

    override fun reloadInitialState(
        navController: NavHostController,
        isGrid: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The reload uses the isGrid argument as given, without the isAllowedGrid check used
            // at start-up.
            loadNodeIntoState(null, VerseChooserLevel.Uninitialized)
            parentNode = verseChooserRepo.getNodeForProductId(productId, isGrid)
            loadNodeIntoState(parentNode, VerseChooserLevel.Uninitialized)
            getReference(parentNode)
            // Navigation must run on the main thread. popUpTo with inclusive removes the existing
            // tocpage entry, so the back stack keeps one copy.
            withContext(Dispatchers.Main) {
                navController.navigate("tocpage") {
                    popUpTo("tocpage") {
                        inclusive = true
                    }
                }
            }
            // The grid choice is saved only after the reload and navigation have been started.
            setIsGrid(isGrid)
        }
    }

    /**
     * Unlike nodeSelected, this opens the node without checking hasContent and without the title
     * events.
     */
    override fun forceNavigate(selectedNode: LocatedTitledItem, verseChooserLevel: VerseChooserLevel) {
        openDocument(selectedNode)
        logTOCAnalytics(selectedNode, verseChooserLevel)
    }

    private fun logTOCAnalytics(
        selectedNode: LocatedTitledItem,
        verseChooserLevel: VerseChooserLevel
    ) {
        // Bible events need a verse location for the node; without one nothing is logged.
        if (_chooserViewStateFlow.value.isBible) {
            selectedNode.getVerseLocation()?.let { otLocation ->
                val eventAction = when (verseChooserLevel) {
                    VerseChooserLevel.Book -> {
                        "select_bible_book"
                    }
                    VerseChooserLevel.Chapter -> {
                        "select_bible_chapter"
                    }
                    VerseChooserLevel.Verse -> {
                        "select_bible_verse"
                    }
                    else -> "select_toc_item"
                }

                // Each of Book, Chapter and Verse at or below the level adds its number. If the
                // levels are ordered Book < Chapter < Verse, a Chapter selection sends book_num
                // and chapter_num but no verse_num.
                AnalyticsDelegate.logEvent(
                    "go_to",
                    eventAction,
                    *listOfNotNull(((verseChooserLevel >= VerseChooserLevel.Book)).takeIf { it }?.let {
                        AnalyticsParam("book_num", otLocation.book)
                    }, ((verseChooserLevel >= VerseChooserLevel.Chapter)).takeIf { it }?.let {
                        AnalyticsParam("chapter_num", otLocation.chapter)
                    }, ((verseChooserLevel >= VerseChooserLevel.Verse)).takeIf { it }?.let {
                        AnalyticsParam("verse_num", otLocation.verse)
                    }).toTypedArray()
                )
            }
        } else {
            // Non-Bible products log the same action for every level, with only the product id.
            AnalyticsDelegate.logEvent(
                "go_to",
                "select_toc_item",
                AnalyticsParam("product_id", productId)
            )
        }
    }

    override fun getPageRange(node: LocatedTitledItem): String? {
        // Null unless the loaded parent is an EPub book's table of contents and the node is one of
        // its entries with a book location.
        return (parentNode as? TableOfContents)?.takeIf {
            node is TableOfContentsEntry
        }?.let { bookNode ->
            node as TableOfContentsEntry
            // The range runs from the entry's own location to the start of the next section. It is
            // null when the location is not a BookLocation.
            OTBaseObject.asType(node.GetLocation(), BookLocation::class.java)?.toWordLocation()?.let { startWordLocation ->
                bookNode.getPageRangeLabel(startWordLocation, node.getNextSectionLocation())
            }
        }
    }

    override fun setIsCanonical(isCanonical: Boolean) {
        // Unlike the setters below, this writes on the calling thread.
        verseChooserRepo.setIsCanonicalOrdering(isCanonical)
    }

    override fun setIsGrid(isGrid: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // It writes to the same styleSettingId that is read, so Bibles and other products keep
            // separate grid choices.
            verseChooserRepo.setIsGrid(styleSettingId, isGrid)
        }
    }

    override fun setIsGridCompact(isCompact: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Written on an IO coroutine; the state updates through the repo's settings flow.
            verseChooserRepo.setIsGridCompact(isCompact)
        }
    }

    override fun setIsShaded(isShaded: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Same pattern as setIsGridCompact: the write is launched on IO and the method returns
            // at once.
            verseChooserRepo.setIsShaded(isShaded)
        }
    }

}

package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreRepo

import core.otBook.library.otLibrary

import kotlinx.coroutines.flow.firstOrNull

import unnamed.CollectionComponent
import unnamed.DocumentProduct
import unnamed.KeyedStore
import unnamed.ProductComponentList
import unnamed.QueryResult2
import unnamed.ServiceUrls
import unnamed.TextString
import unnamed.TextUtils3

/**
 * Matches library and store content against a search string. All comparisons ignore case.
 */
object LibrarySearch {

    /**
     * Returns the every content's id that matches [searchString]
     * in the library and the books within the booksets
     * searches for maching patterns of [searchString] to title, authors, and series of the content
     */
    private fun getLibrarySearchContent(
        searchString: String,
        allDocuments: QueryResult2,
        allBookSets: KeyedStore
    ): List<Long> {
        // collect the docs that are relevant to the search string
        val searchedDocIds = mutableSetOf<Long>()
        // Each document is added at most once. The first matching field ends the checks for that
        // document through return@forEach. An empty search string matches every non-null title,
        // because contains("") is always true.
        allDocuments.items.filterIsInstance<DocumentProduct>().forEach { doc ->
            // check if the search string matches doc title
            doc.GetTitle()?.lowercase()?.let {
                if (it.contains(searchString.lowercase())) {
                    searchedDocIds.add(doc.GetObjectId())
                    return@forEach
                }
            }

            // check if the search string matches doc's series title
            doc.getPublisherName().value?.lowercase()?.let {
                if (it.contains(searchString.lowercase())) {
                    searchedDocIds.add(doc.GetObjectId())
                    return@forEach
                }
            }

            // check if the search string matches doc's author name string
            doc.authorNames?.joinToString(",")?.lowercase()?.let {
                if (it.contains(searchString.lowercase())) {
                    searchedDocIds.add(doc.GetObjectId())
                    return@forEach
                }
            }
        }

        // collect the booksets that are relevant to the search string
        val booksetIds = allBookSets.keySet().map { it as Long }
        booksetIds.forEach { bookSetId ->
            val bookSetProduct = allBookSets.getValue(bookSetId) as ProductComponentList
            val bookSetTitle = bookSetProduct.productRef.GetTitle()
            // Booksets already matched as documents are skipped. The set also removes duplicates.
            if (!searchedDocIds.contains(bookSetId)) {
                // check if the search string matches bookset title
                if (bookSetTitle?.lowercase()?.contains(searchString.lowercase()) == true) {
                    // Adds the productRef id, not the map key checked above.
                    searchedDocIds.add(bookSetProduct.productRef.GetObjectId())
                }
            }
        }

        // Insertion order is kept: matching documents first, in query order, then booksets.
        return searchedDocIds.toList()
    }

    /**
     * Returns the store products that match [searchText],
     * leaving out those already owned through an in-app purchase
     */
    private suspend fun getStoreSearchContent(searchText: String): List<ProductListItem> {
        // The search text is URL-encoded before it becomes the q parameter.
        val storeSearchInAppPayload = ServiceUrls.buildUrl(
                "www.",
                "bookstore.example",
                "/store/br5/app/json/store/",
                "search?q=",
                TextUtils3.encodeUrl(TextString(searchText)).value.toString()
            )
        // Only the first emission of the flow is used. No emission or no results gives an empty
        // list.
        val searchApiResponse = StoreRepo.getProductSet(storeSearchInAppPayload!!, null, null)
        val searchProductSet = searchApiResponse.firstOrNull()

        return searchProductSet?.productResults
            ?.filter { productResult ->
                // keep the product unless it is owned through an in-app purchase
                (productResult.ownsProduct == false) ||
                        !GooglePlayBillingManager.ownedInAppProducts.value.contains(
                            productResult.productId
                        )
            }
            ?.toList() ?: emptyList()
    }

    /**
     * A component that is not a CollectionComponent makes the cast throw rather than being
     * dropped. An owned book that does not match returns false from let, so it is never checked
     * against upsells. Only unowned or missing documents fall through to the upsell check.
     */
    fun getBookSetSearchResults(
        searchString: String, bookSet: BookSet
    ): List<CollectionComponent> {
        return bookSet.otBookSet.componentList.items
            .mapNotNull { it as CollectionComponent }
            .filter {
                // an owned book is kept when its volume name, authors or series match;
                // any other book only when it is a valid upsell
                otLibrary.getInstance().getDocument(it.getInt64AtColumnNamed("component_product_id"))
                    ?.takeIf { doc -> doc.isOwned }
                    ?.let { doc ->
                        val bookName = it.getStringAtColumnNamed("volume_name")
                        val authorName= doc.authorsDisplay
                        val seriesName = doc.getPublisherName().value
                        // volume_name must be non-null for owned books; !! throws otherwise.
                        bookName!!.contains(searchString, true) ||
                                authorName?.contains(searchString, true) == true ||
                            seriesName?.contains(searchString, true) == true
                    } ?:
                // check if its in the upsells
                bookSet.validUpsells.value.contains(it.getInt64AtColumnNamed("component_product_id"))
            }

    }

    /**
     * Returns the [LibrarySearchResults] that matches [searchString]
     * in the library and the books within the booksets
     */
    suspend fun getSearchResults(
        searchString: String,
        storeSearchEnabled: Boolean
    ): LibrarySearchResults {
        // The !! calls throw if the core library returns no documents or no collection map.
        val allDocuments = otLibrary.getInstance().getDocumentsByType(0)
        val allBooksSet = otLibrary.getInstance().collectionMap
        val librarySearchResults = getLibrarySearchContent(searchString, allDocuments!!, allBooksSet!!)
        val storeSearchResults =
            if (storeSearchEnabled)
                // Suspends for the store request only when store search is enabled. Otherwise only
                // library results are returned.
                getStoreSearchContent(searchString)
            else emptyList()

        return LibrarySearchResults(librarySearchResults, storeSearchResults)
    }
}

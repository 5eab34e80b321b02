/*
 * Bundles library document ids with store product results from one search.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.store.data.ProductListItem

data class LibrarySearchResults(
    val librarySearchContent: List<Long>,
    val storeSearchContent: List<ProductListItem>
)

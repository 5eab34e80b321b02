/*
 * Defines the store product list tabs, each pairing a title string resource with a product form.
 * ALL carries no form.
 */
package quabevio.melvovio.store.views

import quabevio.melvovio.R
import quabevio.melvovio.store.data.ProductFormEnum

enum class StoreProductListTabsEnum(
    val title: Int,
    val productFormEnum: ProductFormEnum?,
) {
    ALL(R.string.books_ampersand_audio, null),
    BOOKS(R.string.library_filter_books, ProductFormEnum.E_TEXT),
    AUDIO(R.string.library_filter_audio, ProductFormEnum.AUDIO);

    companion object {
        /**
         * Builds a new list on each read.
         */
        val tabs get() = listOf(ALL, BOOKS, AUDIO)
    }
}

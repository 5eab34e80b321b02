/*
 * Pairs a loading flag with a ProductDetail2 value that may be null.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.ProductDetail2

data class BookSetParentStateModel(
    val loading: Boolean,
    val productDetail: ProductDetail2?,
)

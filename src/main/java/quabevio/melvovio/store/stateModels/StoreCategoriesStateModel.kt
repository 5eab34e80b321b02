/*
 * Pairs a loading flag with a StoreCategory list that is never null.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.StoreCategory

data class StoreCategoriesStateModel(
    val loading: Boolean,
    val categories: List<StoreCategory>,
)

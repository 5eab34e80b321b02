/*
 * Carries the state and callbacks for searching and paging through a list of volume products.
 */
package quabevio.melvovio.fragments.library.stateModels

import quabevio.melvovio.store.data.ProductListItem
import kotlinx.coroutines.flow.StateFlow

data class SubscriptionVolumeSimpleBrowseStateModel(
    val volumeProducts: List<ProductListItem>?,
    val searchText: StateFlow<String>,
    val loading: Boolean,
    val loadingMoreItems: Boolean,
    val onSearchTextChanged: (text: String) -> Unit,
    val requestMoreProducts: () -> Unit
)

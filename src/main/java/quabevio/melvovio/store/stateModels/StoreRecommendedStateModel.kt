/*
 * Snapshot for the recommended list: a fixed element list plus live price and currency flows.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.fragments.library.models.RecommendedElement2
import kotlinx.coroutines.flow.StateFlow

data class StoreRecommendedStateModel(
    val loading: Boolean,
    val recommended: List<RecommendedElement2>,
    val prices: StateFlow<Map<Long, String>>,
    val currency: StateFlow<String?>,
)

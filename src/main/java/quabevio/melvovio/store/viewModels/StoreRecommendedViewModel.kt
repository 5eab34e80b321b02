/*
 * Holds the store's recommended-items state. It starts with the flag set to true, an empty list,
 * and the price tracker's prices and currency. At creation it asks RecommendedRepo to load the
 * elements within viewModelScope, with a callback that swaps in the list.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.library.libraryRepo.RecommendedRepo
import quabevio.melvovio.fragments.library.models.RecommendedElement2
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.stateModels.StoreRecommendedStateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StoreRecommendedViewModel() : ViewModel() {
    private val _recommendedStateModel = MutableStateFlow(
        StoreRecommendedStateModel(
            true,
            emptyList(),
            AmazonAndGooglePlayPriceTracker.prices,
            AmazonAndGooglePlayPriceTracker.currency

            )
    )
    val recommendedStateModel: StateFlow<StoreRecommendedStateModel> = _recommendedStateModel.asStateFlow()

    init {
        RecommendedRepo.loadRecommendedElements2(viewModelScope) { recommended -> updateRecommended(recommended) }
    }

    fun updateRecommended(recommended: List<RecommendedElement2>) {
        // Manual compare-and-set loop: it retries until the swap succeeds, so a concurrent change
        // is not overwritten by a stale copy. Each call sets the flag that started true to false
        // and replaces the list, keeping prices and currency.
        while(true){ val oldStateModel = _recommendedStateModel.value
            if(_recommendedStateModel.compareAndSet(oldStateModel, oldStateModel.copy(
                    false,
                    recommended
                ))){
                break
            }
        }
    }
}

package quabevio.melvovio.store.views.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import quabevio.melvovio.store.stateModels.StoreWishListStateModel

/**
 * Pause/dispose half of the wishlist resume effect. It runs once before the effect next restarts,
 * or when the effect leaves composition.
 */
class WishListPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
    private val stateModel: StoreWishListStateModel
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // marks the on-sale items as shown when the screen pauses or leaves composition
        stateModel.onSaleItemsShown.invoke()
    }
}

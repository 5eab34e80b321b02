package quabevio.melvovio.fragments.subscriptions.stateModels

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.ProductImage
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.store.data.ProductListItem
import kotlinx.coroutines.flow.StateFlow

/**
 * state model for the endowment purchase state
 *
 *
 * @param endowmentProductId the product id that the endowment is for
 * @param loading if this state is still loading
 * @param loadFailed if the loading of this state failed
 * @param subscription subscription to subscribe to if the user selects an endowment product key feature
 * @param basePlan base plan to subscribe to for the endowment
 * @param carouselProducts list of [ProductImage]s for the products carousel at the top of the screen
 * @param products list of [ProductListItem]s for the products
 * @param inAccountProductIds a set of ids of the products that the user already owns
 *
 */
data class EndowmentPurchaseStateModel(
    val endowmentProductId: Long,
    val source: String,
    val loading: Boolean,
    val loadFailed: Boolean,
    val subscription: Subscription?,
    val basePlan: BasePlan?,
    val carouselProducts: List<ProductImage>,
    val products: List<ProductListItem>,
    val inAccountProductIds: Set<Long>,
    val prices: StateFlow<Map<Long, String>>,
    val currency: StateFlow<String?>,
    val onBasePlanSelected: (selectedBasePlan: BasePlan) -> Unit,
    val onRefreshInAccount: () -> Unit
)

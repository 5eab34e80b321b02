/*
 * Loads one endowment subscription and its products into a single state flow for a purchase
 * screen, and keeps the set of owned products current. Construction starts two IO coroutines: one
 * runs the load, and one recomputes ownership each time Google Play's owned products emit. The
 * load waits briefly for the marketing feed, resolves the subscription, orders its products,
 * starts price lookups and picks a base plan. The state carries two callbacks that route plan
 * selection and ownership refreshes back into this view model.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.consent.flurry.EndowmentAnalytics
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.ProductImage
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.stateModels.EndowmentPurchaseStateModel
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.repos.StoreRepo
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.seconds
import unnamed.LibraryItemAccess

class EndowmentPurchaseViewModel(
    private val endowmentProductId: Long,
    source: String
) : ViewModel() {

    /**
     * This shadows the constructor parameter, so every later use of source, including the state
     * model, gets the value returned by EndowmentAnalytics.safeSource.
     */
    private val source = EndowmentAnalytics.safeSource(source)

    /**
     * Starts with loading set to true. Prices and currency are read from the tracker once, at
     * construction.
     */
    private val _stateModel = MutableStateFlow(
        EndowmentPurchaseStateModel(
            endowmentProductId = endowmentProductId,
            source = this.source,
            loading = true,
            loadFailed = false,
            subscription = null,
            basePlan = null,
            carouselProducts = emptyList(),
            products = emptyList(),
            inAccountProductIds = emptySet(),
            prices = AmazonAndGooglePlayPriceTracker.prices,
            currency = AmazonAndGooglePlayPriceTracker.currency,
            onBasePlanSelected = ::selectBasePlan,
            onRefreshInAccount = ::refreshInAccount
        )
    )
    val stateModel: StateFlow<EndowmentPurchaseStateModel> = _stateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            load()
        }
        // Refresh the owned state whenever the Google Play owned products change.
        viewModelScope.launch(Dispatchers.IO) {
            // Emissions that arrive before the load has filled products do nothing, because
            // refreshInAccount returns early on an empty list.
            GooglePlayBillingManager.ownedInAppProducts.collect { refreshInAccount() }
        }
    }

    private suspend fun load() {
        val subscription = findSubscription()
        // Requiring at least one base plan here lets basePlans.first() below run without throwing.
        if (subscription == null || subscription.basePlans.isEmpty()) {
            _stateModel.update { it.copy(loading = false, loadFailed = true) }
            return
        }

        // Keep the endowment's product order; duplicate rows collapse into one.
        val orderedIds = subscription.productList ?: emptyList()
        // Only the first emission of the product list flow is used, and a null emission becomes an
        // empty map. Ids with no matching item are dropped: for orderedIds [5, 3, 9] with items
        // for 3 and 5 only, products becomes [5, 3].
        val itemsById = StoreRepo.getProductListItems(orderedIds)
            .firstOrNull().orEmpty()
            .associateBy { it.productId }
        val products = orderedIds.mapNotNull { itemsById[it] }

        // This path is taken when none of the feed's ids matched a store item.
        if (products.isEmpty()) {
            _stateModel.update { it.copy(loading = false, loadFailed = true) }
            return
        }

        // Look up any product prices that aren't known yet.
        AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(products.map { it.productId })

        // Default to the feed's default billing plan, else the first plan.
        val defaultPlan = subscription.defaultBillingId
            ?.let { subscription.getBasePlanForBasePlanId(it.toLong()) }
            ?: subscription.basePlans.first()

        // The carousel is built from every product, including free ones. Only the products list is
        // filtered, and it keeps items whose isFree is null.
        _stateModel.update {
            it.copy(
                loading = false,
                subscription = subscription,
                carouselProducts = carouselProducts(products),
                // Only the paid products.
                products = products.filter { item -> item.isFree != true },
                // Products the user already owns.
                inAccountProductIds = inAccountIds(products),
                basePlan = defaultPlan
            )
        }
    }

    /**
     * Keeps the input order. productForm is null when the item has no productForm.
     */
    private fun carouselProducts(products: List<ProductListItem>): List<ProductImage> =
        products.map {
            ProductImage(
                productId = it.productId,
                title = it.title,
                productForm = it.productForm?.type
            )
        }

    /** Selects the given base plan. */
    private fun selectBasePlan(basePlan: BasePlan) {
        // Only the plan changes; the rest of the state is kept.
        _stateModel.update { it.copy(basePlan = basePlan) }
    }

    /**
     * Recomputes which of the current products are owned.
     */
    private fun refreshInAccount() {
        // Uses the paid products already in state, so nothing runs before a successful load or
        // after a failed one.
        val products = _stateModel.value.products
        if (products.isEmpty()) return
        // Library lookups run on IO. The result replaces the whole owned set.
        viewModelScope.launch(Dispatchers.IO) {
            val owned = inAccountIds(products)
            _stateModel.update { it.copy(inAccountProductIds = owned) }
        }
    }

    private suspend fun findSubscription(): Subscription? {
        // Wait a bounded time for the marketing feed if it hasn't been fetched yet.
        if (!SubscriptionFeedParser.subscriptionMarketingFeedFetched.value) {
            // On timeout this returns null and the lookup still runs against whatever feed value
            // is current. If that gives no subscription, load reports a failure.
            withTimeoutOrNull(FEED_TIMEOUT_SECONDS.seconds) {
                SubscriptionFeedParser.subscriptionMarketingFeedFetched.first { it }
            }
        }

        return SubscriptionFeedRepo().getSubscriptionForSubscriptionId(
            endowmentProductId,
            SubscriptionFeedParser.subscriptionMarketingFeed.value
        )
    }

    /**
     * IDs of the [products] that are owned: purchased in this Google Play account (per
     * [GooglePlayBillingManager]) or present in the local library.
     */
    private fun inAccountIds(products: List<ProductListItem>): Set<Long> {
        val playOwned = GooglePlayBillingManager.ownedInAppProducts.value
        // The Play set is checked first, so the library lookup is skipped for Play-owned ids. For
        // example, with products [5, 3], Play owning {3} and product 5 passing the library check,
        // the result is {5, 3}.
        val inLibrary = products.filter { it.productId in playOwned || isOwnedInLibrary(it.productId) }
        return inLibrary.map { it.productId }.toSet()
    }

    private fun isOwnedInLibrary(productId: Long): Boolean {
        // A product that is not in the library counts as not owned.
        val product = otLibrary.getInstance().getProductById(productId) ?: return false
        return LibraryItemAccess(product).getAccessState() == 1
    }

    companion object {
        /**
         * Converted to a Duration with .seconds in findSubscription.
         */
        private const val FEED_TIMEOUT_SECONDS = 10
    }
}

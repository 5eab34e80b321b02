/*
 * Answers questions about a parsed subscription marketing feed and the device's purchase state. It
 * finds which subscription set, subscription or flavor applies to a screen location, a preference,
 * a subscription id or a base plan id, and it decides whether a purchase screen or an ad should
 * show. The lookup methods are plain functions over a feed passed in. The Flow methods subscribe
 * to SubscriptionFeedParser.subscriptionMarketingFeed and recompute whenever a new feed arrives,
 * merging it with billing availability from GooglePlayBillingManager and with preference
 * listeners. The class also reads the subscriptions held by the core library and builds a
 * Subscription from Play product details for one subscription id.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import android.content.SharedPreferences
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionAdLocation
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.ACCOUNT_DETAILS
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.FIRST_RUN
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.LIBRARY_BAR
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.MAIN_MENU
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.RECOMMENDED
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.RESOURCE_GUIDE
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum.STORE_HOME
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionSet
import quabevio.melvovio.iap.GooglePlayBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import core.otBook.library.otLibrary
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import unnamed.SubscriptionInfo

/**
 * Holds no fields, so every answer comes from the feed argument, the shared parser flow,
 * preferences or billing, and any instance behaves like any other.
 */
class SubscriptionFeedRepo {

    /**
     * Get the subscription for the first flavor in the order of the first subscription set,
     * in the order that they're listed in the json feed, that has a matching subscription.
     */
    fun getFirstSubscriptionInOrder(marketingFeed: SubscriptionMarketingFeedGson?): Subscription? {
        // Walks the sets in the map's iteration order and looks up only each set's first flavor,
        // with a case-sensitive match. A set whose first flavor has no match is skipped without
        // trying its second flavor. For example, sets A=[x,y] and B=[z] over a feed holding only y
        // and z return z.
        val subscription = marketingFeed?.subscriptionSets?.subscriptionSets?.values?.firstNotNullOfOrNull { subscriptionSet ->
            subscriptionSet.order?.firstOrNull()?.let { flavor ->
                getSubscriptionForFlavor(flavor, marketingFeed)
            }
        }
        return subscription
    }

    /**
     * get the first in order subscription in the preferred subscription set
     */
    fun getFirstSubscriptionInSubscriptionSet(
        subscriptionSet: String,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): Subscription? {
        // A null feed or an unknown set key falls through to null, and a found set with no
        // matching flavors also gives null through firstOrNull.
        marketingFeed?.subscriptionSets?.getSubscriptionSetForKey(subscriptionSet)?.let {
            val subscriptionsInSet =
                getSubscriptionOrderFromSubscriptionSet(marketingFeed, it)
            return subscriptionsInSet.firstOrNull()
        }
        return null
    }

    /**
     * Gets the ordered list of subscriptions from the given subscription set. The subscriptions
     * are listed in the order of the flavors declared in the subscription set.
     *
     * Whereas, getSubscriptions() just returns the list in the order they are listed in the json
     * at a higher level, which can be confusing
     */
    fun getSubscriptionOrderFromSubscriptionSet(
        marketingFeed: SubscriptionMarketingFeedGson,
        subscriptionSet: SubscriptionSet
    ): List<Subscription> {
        val subscriptions = mutableListOf<Subscription>()
        // The outer loop over the set's flavors keeps the set's order, and the inner loop keeps
        // feed order among subscriptions sharing a flavor. The match ignores case, unlike
        // getSubscriptionForFlavor. For example, order [gold, silver] over feed [Silver, GOLD]
        // gives [GOLD, Silver]. A flavor listed twice adds its subscriptions twice, and a null
        // order gives an empty list.
        subscriptionSet.order?.forEach { flavor ->
            marketingFeed.subscriptions.forEach { subscription ->
                if (flavor.equals(subscription.flavor, ignoreCase = true)) {
                    subscriptions.add(subscription)
                }
            }
        }
        return subscriptions
    }

    /**
     * finds the most suitable subscription set for this user or subscription.
     * Priority is determined by location, then pref flavor key, then subscription id, then base plan id
     * if none of these are non-null, or there is no subscription set matches any of these, null is returned.
     */
    fun getSubscriptionSet(
        marketingFeed: SubscriptionMarketingFeedGson?,
        fromLocation: SubscriptionLocationsEnum,
        prefFlavorKey: String?,
        prefSubscriptionId: Long?,
        prefBasePlanId: Long?
    ): SubscriptionSet? {
        marketingFeed?.let {
            val locations = marketingFeed.locations
            // Each elvis step runs only if every earlier step produced null, and that includes an
            // input that was present but matched nothing. A location whose set key is not in the
            // feed therefore falls through to prefFlavorKey. A subscription id or base plan id is
            // first resolved to a feed subscription, and that subscription's flavor is then used
            // like prefFlavorKey.
            val lowestPriority = locations
                ?.getLocationFromEnum(fromLocation)
                ?.let { location ->
                    marketingFeed.subscriptionSets
                        ?.getSubscriptionSetForKey(location.subscriptionSet)
                }
                ?: prefFlavorKey?.let { flavor ->
                    marketingFeed.subscriptionSets
                        ?.findSubscriptionSetForPreferredFlavorKey(flavor)
                }
                ?: prefSubscriptionId?.let { subscriptionId ->
                    getSubscriptionForSubscriptionId(subscriptionId, marketingFeed)?.flavor?.let { flavor ->
                        marketingFeed.subscriptionSets
                            ?.findSubscriptionSetForPreferredFlavorKey(flavor)
                    }
                }
                ?: prefBasePlanId
                    ?.let { basePlanId ->
                        getSubscriptionForBasePlanId(basePlanId, marketingFeed)?.flavor?.let { flavor ->
                            marketingFeed.subscriptionSets
                                ?.findSubscriptionSetForPreferredFlavorKey(flavor)
                        }
                    }
            return lowestPriority
        }
        return null
    }

    fun getSubscriptionForLocation(location: SubscriptionLocationsEnum): Flow<Subscription?> {
        return callbackFlow {
            // The launched collector takes the producer's Job from coroutineContext, so it is
            // cancelled when the flow's collector stops, while awaitClose below keeps the producer
            // open until then.
            CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                SubscriptionFeedParser.subscriptionMarketingFeed
                    .collectLatest {
                        val flavor = getFlavorForLocation(location, it)
                        val subscription = getSubscriptionForFlavor(flavor, it)
                        trySend(subscription)
                    }
            }
            awaitClose()
        }
    }

    /**
     * Determines if the subscription shown at the given location has base plans
     */
    private fun subscriptionHasBasePlans(
        subscriptionLocationsEnum: SubscriptionLocationsEnum,
        marketingFeed: SubscriptionMarketingFeedGson
    ): Boolean {
        // Only exact flavor equality counts. The result is true as soon as any subscription with
        // that flavor has at least one base plan, and false when the location has no flavor.
        val flavor = getFlavorForLocation(subscriptionLocationsEnum, marketingFeed)
        marketingFeed.subscriptions.forEach {
            if (flavor != null && flavor == it.flavor && it.basePlans.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun getFlavorForLocation(
        location: SubscriptionLocationsEnum,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): String? {
        return getLocation(location, marketingFeed)?.flavor
    }

    fun getLocation(
        location: SubscriptionLocationsEnum,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): SubscriptionAdLocation? {
        // Any enum value not listed below maps to null, so such a location has no ad configuration
        // and no flavor.
        return when (location) {
            MAIN_MENU -> {
                marketingFeed?.locations?.mainMenu
            }
            LIBRARY_BAR -> {
                marketingFeed?.locations?.libraryBar
            }
            ACCOUNT_DETAILS -> {
                marketingFeed?.locations?.accountDetails
            }
            FIRST_RUN -> {
                marketingFeed?.locations?.firstRun
            }
            STORE_HOME -> {
                marketingFeed?.locations?.storeHome
            }
            RESOURCE_GUIDE ->
                {
                    marketingFeed?.locations?.resourceGuide
                }
            RECOMMENDED ->
                {
                    marketingFeed?.locations?.recommended
                }
            else -> null
        }
    }

    fun getSubscriptionForFlavor(
        flavor: String?,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): Subscription? {
        // A null flavor returns null before the feed is searched; otherwise the first subscription
        // whose flavor equals it exactly, case included, wins.
        if (flavor == null) {
            return null
        }
        return marketingFeed?.subscriptions?.firstOrNull {
            it.flavor == flavor
        }
    }

    fun getSubscriptionForSubscriptionId(
        subscriptionId: Long,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): Subscription? {
        // If ids repeat in the feed, the first match in feed order wins.
        return marketingFeed?.subscriptions?.firstOrNull {
            it.subscriptionId == subscriptionId
        }
    }

    fun getSubscriptionForBasePlanId(
        basePlanId: Long,
        marketingFeed: SubscriptionMarketingFeedGson?
    ): Subscription? {
        // Searches every base plan of every subscription and returns the first subscription that
        // owns a plan with that id.
        return marketingFeed?.subscriptions?.firstOrNull { subscription ->
            subscription.basePlans.any { basePlan ->
                basePlan.basePlanId == basePlanId
            }
        }
    }

    /**
     * Determines if the given location should show based on user preference.
     * Resource Guide is a special case, where the preference is tied to the id of its ad.
     */
    private fun shouldShowAtLocation(
        sle: SubscriptionLocationsEnum,
        gson: SubscriptionMarketingFeedGson
    ): Flow<Boolean> {
        return callbackFlow {
            // For locations other than Resource Guide, only a change to the location's own key
            // re-emits, and changes to other keys are ignored.
            val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(
                    preferences: SharedPreferences?,
                    key: String?
                ) {
                    if (sle != RESOURCE_GUIDE && key == sle.location) {
                        sendShouldShow(this@callbackFlow, sle, gson)
                    } else if (sle == RESOURCE_GUIDE) {
                        // A feed without a Resource Guide id builds its key with -1, and
                        // sendShouldShow then emits false for that feed whatever the preference
                        // holds.
                        val resourceGuideId =
                            gson.locations?.resourceGuide?.id
                                ?: -1L
                        // the Resource Guide preference key includes the ad's id
                        if (key == SubscriptionMarketingPreferences.createKey(sle, resourceGuideId)) {
                            sendShouldShow(this@callbackFlow, sle, gson)
                        }
                    }
                }

            }

            // Registering before the first send means a change made right after registration still
            // reaches the flow. The initial send gives collectors a value without waiting for a
            // change, and combine needs that before it emits anything.
            SubscriptionMarketingPreferences.registerListener(listener)

            sendShouldShow(this, sle, gson)

            // Unregistering on close stops the preference store from holding this listener once
            // the collector is gone.
            awaitClose {
                SubscriptionMarketingPreferences.unregisterListener(listener)
            }
        }
    }

    private fun sendShouldShow(
        scope: ProducerScope<Boolean>,
        sle: SubscriptionLocationsEnum,
        gson: SubscriptionMarketingFeedGson
    ) {
        val stillShow = if (sle == MAIN_MENU) {
            SubscriptionMarketingPreferences.isLibraryBannerStillWithinTimeRangeToShow()
        } else if (sle == LIBRARY_BAR) {
            SubscriptionMarketingPreferences.isDrawerAdStillWithinTimeRangeToShow()
        } else {
            true
        }
        // Resource Guide skips the time-range check and depends only on the preference for its ad
        // id, and a missing id emits false. Every other location needs both its shouldShow
        // preference and stillShow.
        if (sle == RESOURCE_GUIDE) {
            gson.locations?.resourceGuide?.id?.let {
                val showAd = SubscriptionMarketingPreferences.shouldShowWithId(sle, it)

                scope.trySend(showAd)
            } ?: scope.trySend(false)
        } else {
            scope.trySend(SubscriptionMarketingPreferences.shouldShow(sle) && stillShow)
        }
    }

    /**
     * Determines if the feed allows subscriptions to be purchased at all
     */
    private fun allowSubscriptionPurchase(gson: SubscriptionMarketingFeedGson) : Boolean {
        // allowSubscriptionPurchase is nullable, so a missing field counts as false, and an empty
        // subscription list also blocks purchase.
        return gson.allowSubscriptionPurchase == true && gson.subscriptions.isNotEmpty()
    }

    /**
     * Determines if the purchase subscription screen, where all the flavors are shown, should be
     * shown.
     *
     * True if the feed allows subscription purchases and billing is available, and false otherwise.
     */
    fun showPurchaseSubscriptionScreen(): Flow<Boolean> {
        return callbackFlow {
            CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                SubscriptionFeedParser.subscriptionMarketingFeed
                    .collectLatest {
                        // A null feed emits false without consulting billing.
                        if (it == null) {
                            trySend(false)
                        } else {
                            // This is the same rule as allowSubscriptionPurchase, written inline.
                            val purchaseableForFeed = it.allowSubscriptionPurchase == true
                                    && it.subscriptions.isNotEmpty()
                            // The inner collection runs until the next feed arrives and the outer
                            // collectLatest cancels it. Until then, each billing change re-emits
                            // together with this feed's fixed purchaseable value.
                            isBillingAvailable()
                                .collectLatest { billingAvailable ->
                                    trySend(purchaseableForFeed && billingAvailable)
                                }
                        }
                    }
            }

            awaitClose()
        }
    }

    fun showSubscriptionAd(location: SubscriptionLocationsEnum): Flow<Boolean> {
        return callbackFlow {
            CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                SubscriptionFeedParser.subscriptionMarketingFeed
                    .collectLatest { gson ->
                        if (gson == null) {
                            trySend(false)
                        } else {
                            // These two values depend only on the feed, so they are computed once
                            // per feed rather than on every preference or billing change.
                            val allowed = allowSubscriptionPurchase(gson)
                            val hasPlans = subscriptionHasBasePlans(location, gson)
                            // combine emits only after all three flows have produced a value, and
                            // then again whenever any of them changes. shouldShowAtLocation and
                            // subscriptionMarketingEnabled each send a value as soon as they
                            // start.
                            combine(
                                shouldShowAtLocation(location, gson),
                                isBillingAvailable(),
                                subscriptionMarketingEnabled()
                            ) { shouldShowAtLocation, billingAvailable, subscriptionMarketingEnabled ->
                                Triple(shouldShowAtLocation, billingAvailable, subscriptionMarketingEnabled)
                            }.collectLatest { (shouldShowAtLocation, billingAvailable, subscriptionMarketingEnabled) ->
                                val combined =
                                    allowed && hasPlans && shouldShowAtLocation && billingAvailable && subscriptionMarketingEnabled
                                // For example, a feed that allows purchase and has plans, with the
                                // ad shown at the location and marketing enabled but billing
                                // unavailable, emits false. A later billing change to true
                                // re-emits true without a new feed.
                                trySend(combined)
                            }
                        }
                    }
            }

            awaitClose()
        }
    }

    private fun isBillingAvailable(): Flow<Boolean> {
        return callbackFlow {
            CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                // Relays each billing availability value, giving a cold flow that combine can use
                // and that is cancelled together with its collector.
                GooglePlayBillingManager.billingAvailable.collectLatest { available ->
                    trySend(available)
                }
            }

            awaitClose()
        }
    }

    private fun subscriptionMarketingEnabled(): Flow<Boolean> {
        return callbackFlow {
            val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(
                    preferences: SharedPreferences?,
                    key: String?
                ) {
                    // Only the toggle key triggers a re-read, and the value comes from
                    // SubscriptionMarketingToggle rather than from the preferences argument.
                    if (key == "KEY_SUBSCRIPTION_TOGGLE") {
                        trySend(SubscriptionMarketingToggle.marketingActive)
                    }
                }
            }

            SubscriptionMarketingToggle.registerListener(listener)

            // Sending the current value right away lets combine in showSubscriptionAd emit without
            // waiting for a toggle change.
            trySend(SubscriptionMarketingToggle.marketingActive)

            awaitClose {
                SubscriptionMarketingToggle.unregisterListener(listener)
            }
        }
    }

    fun getActiveSubscriptionsFromCore() : List<SubscriptionInfo> {
        val coreSubscriptions = getSubscriptionsFromCore()
        val activeSubscriptions = mutableListOf<SubscriptionInfo>()
        // Keeps the core entries in their original order, filtered by the status check below, and
        // an empty core list gives an empty result.
        coreSubscriptions.forEach {
            val status = it.GetStatus()
            // core statuses 1, 3 and 4 count as active
            val active = status == 1 ||
                    status == 3 ||
                    status == 4
            if (active) {
                activeSubscriptions.add(it)
            }
        }
        return activeSubscriptions
    }

    fun getSubscriptionsFromCore(): List<SubscriptionInfo> {
        // The library's list holds SubscriptionInfo entries (see otLibrary.getSubscriptions).
        val coreSubs = otLibrary.getInstance().getSubscriptions().items
        // The `as` cast throws ClassCastException if any item is not a SubscriptionInfo, so one
        // unexpected entry fails the whole call.
        return coreSubs.map { it as SubscriptionInfo }
    }

    suspend fun getBasicSubscriptionInformationForSubscriptionId(subscriptionId: Long): Subscription? {
        // The Play product id is the prefixed form of the numeric id. This call suspends until the
        // query returns, and a null result makes the method return null.
        val productIds = listOf(GooglePlayBillingManager.addSubscriptionPrefix(subscriptionId))
        val productDetails = GooglePlayBillingManager.getProductDetails(productIds, BillingClient.ProductType.SUBS)

        // Returns the first product that yields at least one usable base plan and skips products
        // that yield none.
        val subscription = productDetails?.firstNotNullOfOrNull { productDetails ->
            val basePlansMapping: MutableMap<String, List<ProductDetails.PricingPhase>> = mutableMapOf()
            // The map is keyed by base plan id, so several offers on one base plan collapse to
            // whichever offer is listed last.
            productDetails
                .subscriptionOfferDetails?.forEach { offerDetails ->
                    basePlansMapping[offerDetails.basePlanId] = offerDetails.pricingPhases.pricingPhaseList
                }

            // A base plan whose phases have no base pricing phase, as decided by
            // findBasePricingPhase, is dropped.
            val basePlans = basePlansMapping.entries.mapNotNull { entry ->
                GooglePlayBillingManager.findBasePricingPhase(entry.value)?.let { basePricingPhase ->
                    BasePlan().apply {
                        this.subscriptionId = subscriptionId
                        this.subscriptionIdWithPrefix = GooglePlayBillingManager.addSubscriptionPrefix(subscriptionId)
                        this.basePlanIdWithPrefix = entry.key
                        this.basePlanId = GooglePlayBillingManager.removeSubscriptionPrefix(entry.key)
                        this.price = basePricingPhase.formattedPrice
                        // The billing period is an ISO 8601 duration string such as P1M.
                        // Uppercasing with Locale.ROOT keeps the conversion independent of the
                        // device locale before SubscriptionDuration parses it.
                        SubscriptionDuration.from(basePricingPhase.billingPeriod.uppercase(Locale.ROOT))
                            .let { duration ->
                                this.duration = duration
                            }
                    }
                }
            }

            if (basePlans.isEmpty()) {
                null
            } else {
                // Only the id, prefixed id, title and base plans are set here; every other
                // Subscription parameter keeps its constructor default.
                Subscription(
                    subscriptionIdWithPrefix = GooglePlayBillingManager.addSubscriptionPrefix(subscriptionId),
                    subscriptionId = subscriptionId,
                    title = productDetails.title,
                    basePlans = basePlans
                )
            }
        }

        return subscription
    }
}

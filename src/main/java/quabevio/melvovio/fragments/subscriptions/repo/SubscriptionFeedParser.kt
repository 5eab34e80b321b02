/*
 * Builds the subscription marketing data shown to users by combining two store feeds with Google
 * Play Billing data, then publishes the result. initializeFeed posts to the
 * "subscriptions_available" feed and gathers active purchases from Play and from core. It then
 * posts those lists to the "first_run_subscriptions" feed and fills each parsed base plan with
 * Play prices, durations, trials and intro offers through populateBillingDetails. The result goes
 * into a StateFlow that a collector started at object initialization relays to registered
 * listeners on the main thread. A second flow turns true once a fetch attempt has finished.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import androidx.annotation.WorkerThread

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionDuration
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedDeserializer
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionsAvailableFeedDeserializer
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionsAvailableGson
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.logging.CoreLogger

import com.android.billingclient.api.ProductDetails
import com.google.gson.GsonBuilder

import core.otFoundation.device.otDevice

import java.time.LocalDate
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.updateAndGet

import org.json.JSONException

import unnamed.CancellationToken
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

/**
 * A singleton, so the listener list and both flows are shared by every caller. The init block runs
 * on first access, which starts the collector before any fetch.
 */
object SubscriptionFeedParser {

    //region Flow and Live Data
    //subscription marketing data from the "first_run_subscriptions" feed.  Null upon error or
    //if the two feed requests "subscriptions_available" and "first_run_subscriptions" can't be retrieved.
    private val _subscriptionMarketingFeedFetched: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Set to true after the feed value has been assigned, or after a caught JSONException or
     * IllegalStateException. Observers can read subscriptionMarketingFeed.value once this turns
     * true.
     */
    val subscriptionMarketingFeedFetched: StateFlow<Boolean> = _subscriptionMarketingFeedFetched.asStateFlow()
    /**
     * Stays null until a fetch succeeds. It is replaced with null when a fetch fails. Because a
     * StateFlow does not re-emit a value equal to the current one, a null result after the initial
     * null does not reach listeners; the fetched flag marks completion in that case.
     */
    private val _subscriptionMarketingFeed: MutableStateFlow<SubscriptionMarketingFeedGson?> = MutableStateFlow(null)
    val subscriptionMarketingFeed: StateFlow<SubscriptionMarketingFeedGson?> = _subscriptionMarketingFeed.asStateFlow()

    //endregion

    //region Listeners
    private val listeners = ArrayList<IFeedCallback>()
    //endregion

    //region standard methods

    init {
        // Starts the collector that forwards every feed value to the listeners. The collector runs
        // for the life of the process.
        notifyListeners()
    }

    // Example input: "P30D"
    private fun getIntroductoryPeriod(introductoryPeriodWeb: String, introductoryPrice: String): String? {
        // Turns an ISO-8601 period plus a formatted price into a phrase. The checks run in this
        // order: days, one week, two weeks, any weeks, then months. For example, "P30D" with
        // "$0.99" gives "30 days for $0.99", and "P1D" gives "day for $0.99". "P3W" gives "3 weeks
        // for $0.99", "P3M" with "$4.99" gives "3 months for $4.99/month", and "P1M" gives "month
        // for $4.99". Any other form, such as a year period, returns null.
        var response: String?
        val dayMatch = "P(\\d+)D".toRegex().find(introductoryPeriodWeb)
        if (dayMatch != null && dayMatch.groups.size > 1) {
            response = dayMatch.groups[1]?.value ?: return null
            if (response.toInt() > 1)
                return response + " days for " + introductoryPrice
            return "day for " + introductoryPrice
        }
        // "P1W" and "P2W" are reported in days rather than weeks. Only larger week counts reach
        // the generic week branch below.
        if ("P1W".toRegex().find(introductoryPeriodWeb) != null) {
            return "7 days for " + introductoryPrice
        }
        if ("P2W".toRegex().find(introductoryPeriodWeb) != null) {
            return "14 days for " + introductoryPrice
        }
        val weekMatch = "P(\\d+)W".toRegex().find(introductoryPeriodWeb)
        if (weekMatch != null && weekMatch.groups.size > 1) {
            response = weekMatch.groups[1]?.value ?: return null
            return response + " weeks for " + introductoryPrice
        }
        val monthMatch = "P(\\d+)M".toRegex().find(introductoryPeriodWeb)
        if (monthMatch != null && monthMatch.groups.size > 1) {
            response = monthMatch.groups[1]?.value ?: return null
            if (response.toInt() > 1) {
                return response + " months for " + introductoryPrice + "/month"
            }
            return "month for " + introductoryPrice
        }

        return null
    }

    @WorkerThread
    private fun getSubscriptionsAvailable() : String? {
        //Build a request to the "subscriptions_available" feed.
        val payload = FormPostBody(true)
        val req = RequestAuthenticator(
            HttpMethod.POST, ServiceUrls.buildUrl(
                "www.",
                "store-feed.example",
                "/store/br5/app/json/store/",
                "subscriptions_available"), 1)
        req.setBody(payload)

        //Make the request
        val sender = MeteredRequestSender()
        val res = sender.executeSync(req, CancellationToken.sharedInstance)

        return if(res.isSuccessful) res.text else null
    }

    /**
     * Returns a label and a trial length in days. For example, "P3D" gives ("3-Day", 3), "P1W"
     * gives ("7-Day", 7), and "P3W" gives ("3-Week", 21). Month periods count actual calendar days
     * from today, so "P1M" gives 31 when started in January and 28 when started in February of a
     * non-leap year. The label is still returned when the day count fails to parse.
     */
    private fun getTrialPeriod(trialPeriodWeb: String): Pair<String, Int?>? {
        var response: String?
        val dayMatch = "P(\\d+)D".toRegex().find(trialPeriodWeb)
        if (dayMatch != null && dayMatch.groups.size > 1) {
            response = dayMatch.groups[1]?.value ?: return null
            return response.plus("-Day") to try { response.toInt() } catch (e: NumberFormatException) { null }
        }
        if ("P1W".toRegex().find(trialPeriodWeb) != null) {
            return "7-Day" to try { 7 } catch (e: NumberFormatException) { null }
        }
        if ("P2W".toRegex().find(trialPeriodWeb) != null) {
            return "14-Day" to try { 14 } catch (e: NumberFormatException) { null }
        }
        val weekMatch = "P(\\d+)W".toRegex().find(trialPeriodWeb)
        if (weekMatch != null && weekMatch.groups.size > 1) {
            response = weekMatch.groups[1]?.value ?: return null
            return response.plus("-Week") to try { response.toInt() * 7 } catch (e: NumberFormatException) { null }
        }
        val monthMatch = "P(\\d+)M".toRegex().find(trialPeriodWeb)
        if (monthMatch != null && monthMatch.groups.size > 1) {
            response = monthMatch.groups[1]?.value ?: return null
            val days = try {
                val months = response.toLong()
                val currentDate = LocalDate.now()
                val futureDate = currentDate.plusMonths(months)
                ChronoUnit.DAYS.between(currentDate, futureDate).toInt()
            }
            catch (e: NumberFormatException) {
                null
            }

            return response.plus("-Month") to days
        }

        return null
    }

    /**
     * Makes a request to the feed "first_run_subscriptions".
     */
    @WorkerThread
    private fun makeMarketingFeedRequest(arrProducts: List<Long>,
                                         interestGroups: Set<String>,
                                         activeSubscriptions: List<Long>,
                                         introOfferNotEligible: List<Long>
    ) : String? {

        val interestGroupsList: MutableList<String> = java.util.ArrayList()
        for (interestGroup in interestGroups) {
            if (interestGroup != null) {
                interestGroupsList.add(interestGroup)
            }
        }

        //Set the first run selections and subscriptions in a form post body.
        val payload = FormPostBody(true)

        payload.addParam(otDevice.Instance().GetDeviceInstallId(), "installId")
        payload.addParam(arrProducts.joinToString(","), "first_run_selected")
        payload.addParam(interestGroupsList.joinToString(","), "first_run_interest_groups")
        payload.addParam(activeSubscriptions.joinToString(","), "activeSubscriptions")
        payload.addParam(introOfferNotEligible.joinToString(","), "introOfferNotEligible")
        // Adds the products bought during first run, taken from FirstRunUtil, to the same request.
        payload.addParam(FirstRunUtil.getFirstRunPurchases().joinToString(","), "firstRunPurchases")

        //Build a request to the "first_run_subscriptions" feed.
        val req = RequestAuthenticator(
            HttpMethod.POST, ServiceUrls.buildUrl(
                "www.",
                "store-feed.example",
                "/store/br5/app/json/store/",
                "first_run_subscriptions"), 1)
        req.setBody(payload)

        //Make the request
        val sender = MeteredRequestSender()
        val res = sender.executeSync(req, CancellationToken.sharedInstance)

        return if(res.isSuccessful) res.text else null
    }

    private fun notifyListeners() {
        // Each emitted feed value, including null, is delivered to the current listeners on the
        // main thread. With collectLatest, a newer value cancels delivery of one still in
        // progress.
        MainScope().launch(Dispatchers.IO) {
            this@SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest {
                data ->
                    withContext(Dispatchers.Main) {
                        for (listener in this@SubscriptionFeedParser.listeners) {
                            listener.onFinished(data)
                        }
                    }
            }
        }
    }

    /**
     * Wraps the phrase from getIntroductoryPeriod. For example, P30D at $0.99 becomes "Get your
     * first 30 days for $0.99". Unrecognised periods yield null, so no offer text is set.
     */
    private fun parseIntroductoryPriceOffer(pricingPhase: ProductDetails.PricingPhase): String? {
        return getIntroductoryPeriod(pricingPhase.billingPeriod, pricingPhase.formattedPrice)?.let { responseString ->
            String.format("Get your first %s", responseString)
        }
    }

    /**
     * Mutates the Subscription and BasePlan objects in place, so the feed object that holds them
     * carries the Play prices afterwards. The first pass builds a map from product id to a map
     * from base plan id to offer details. The second pass copies those details onto the matching
     * base plans.
     */
    private fun populateBillingDetails(productDetails: List<ProductDetails>, subscriptions: List<Subscription>) {
        val productIdToBasePlanOfferDetails = hashMapOf<String, HashMap<String, ProductDetails.SubscriptionOfferDetails>>()

        //for each Product Detail retrieved from the Play store, we find its associated base plans
        //and offers by matching the identifiers against the ones retrieved from first_run_subscriptions feed.
        for (productDetailsFromPlayStore: ProductDetails in productDetails) {
            //builds the offer details product map by product ID
            productIdToBasePlanOfferDetails[productDetailsFromPlayStore.productId] = HashMap()
            // Every base plan of every feed subscription is tested against this Play product's
            // offers, not only the plans of the subscription with the same id. Matches are keyed
            // by the offer's own basePlanId, so a later match with the same id replaces an earlier
            // one.
            for (subscription: Subscription in subscriptions) {
                for (basePlan: BasePlan in subscription.basePlans) {
                    val subscriptionOfferDetails =
                        GooglePlayBillingManager.findCorrectSubscriptionOfferDetailsForBasePlan(
                            basePlan = basePlan,
                            subscriptionOfferDetails = productDetailsFromPlayStore.subscriptionOfferDetails)

                    subscriptionOfferDetails?.let {
                        // The !! relies on the entry for this product id having been inserted just
                        // before these loops.
                        productIdToBasePlanOfferDetails[productDetailsFromPlayStore.productId]!![it.basePlanId] = subscriptionOfferDetails
                    }
                }
            }
        }

        //finally for each of the product details from Play store, we populate
        //the data structure passed in, with the associated details retrieved from the PLay store.
        for (subscription: Subscription in subscriptions) {
            // Feed subscriptions and base plans are looked up by their prefixed ids, which must
            // equal the Play productId and basePlanId. Plans with no Play match keep their feed
            // values.
            val basePlanIdToBillingPeriod = productIdToBasePlanOfferDetails[subscription.subscriptionIdWithPrefix] ?: continue
            for (basePlan: BasePlan in subscription.basePlans) {
                val subscriptionOfferDetails = basePlanIdToBillingPeriod[basePlan.basePlanIdWithPrefix] ?: continue

                // Base pricing duration
                GooglePlayBillingManager.findBasePricingPhase(subscriptionOfferDetails.pricingPhases.pricingPhaseList)?.let {
                    basePricingPhase ->
                        basePlan.price = basePricingPhase.formattedPrice
                        // The billing period is uppercased before conversion, so "p1m" and "P1M"
                        // map alike.
                        basePlan.duration = SubscriptionDuration.from(basePricingPhase.billingPeriod.uppercase())
                }

                // Trial periods (if any)
                GooglePlayBillingManager.findFreeTrialPricingPhase(subscriptionOfferDetails.pricingPhases.pricingPhaseList)?.let {
                    freeTrialPricingPhase ->
                        getTrialPeriod(freeTrialPricingPhase.billingPeriod)?.also {
                            (trial, days) ->
                                basePlan.trialPeriod = trial
                                basePlan.daysInTrial = days
                        }

                }

                // Intro Period
                GooglePlayBillingManager.findIntroductoryPricingPhase(subscriptionOfferDetails.pricingPhases.pricingPhaseList)?.also {
                    introductoryPricingPhase ->
                       parseIntroductoryPriceOffer(introductoryPricingPhase)?.also {
                           introPriceOffer ->
                               basePlan.introPriceOffer = introPriceOffer
                       }
                }

                // Computed from the plan's current fields, which may already hold values set
                // before this call.
                basePlan.canShowOffer = basePlan.introPriceOffer != null || basePlan.trialPeriod != null
            }
        }
    }

    /**
     * Read subscription data from two feeds and cache the Subscription Marketing Feed object obtained.
     */
    @WorkerThread
    fun initializeFeed() {
        // Returns at once; all work runs in a new IO coroutine. The lambda ignores the previous
        // value. updateAndGet may run it again if the value changes concurrently, which would
        // repeat the network calls.
        MainScope().launch(Dispatchers.IO) {
            try {
               _subscriptionMarketingFeed.updateAndGet { _ ->
                   var chosenProvisionalFeed: SubscriptionMarketingFeedGson? = null
                   val subscriptionsAvailableResponse = getSubscriptionsAvailable()

                   val gson = GsonBuilder().apply {
                       this.registerTypeAdapter(SubscriptionsAvailableGson::class.java, SubscriptionsAvailableFeedDeserializer())
                       this.registerTypeAdapter(SubscriptionMarketingFeedGson::class.java, SubscriptionMarketingFeedDeserializer())
                   }.create()

                   val subscriptionsAvailableData = try {
                       // Gson returns null for a null response string, so a failed request leads
                       // to a null feed without reaching the catch. Malformed JSON raises a
                       // runtime exception that is logged at level 4.
                       gson.fromJson(subscriptionsAvailableResponse, SubscriptionsAvailableGson::class.java)
                   } catch (exception: RuntimeException) {
                       CoreLogger.LogMessage(exception.stackTraceToString(), "SUBSCRIPTION_FEED_PARSER", 4)
                       null
                   }

                   subscriptionsAvailableData?.let {
                       val queryService = GooglePlayBillingManager

                       // Get the active subscriptions from various sources
                       //Purchased products come in with a subscription prefix.  Strip it off because
                       //subscriptions are stored without it.
                       val activeGooglePlaySubscriptions = ArrayList<Long>()
                       // Blocks this IO thread until the Play purchase query completes; a null
                       // result leaves the list empty. Each purchased product id is stripped of
                       // its subscription prefix so it can match the feed's numeric base plan ids.
                       runBlocking { queryService.queryPurchasesForTypeAsync("subs") }?.let {
                           for (purchase in it) {
                               activeGooglePlaySubscriptions.addAll(purchase.products.map { purchasedProduct ->
                                   queryService.removeSubscriptionPrefix(purchasedProduct)
                               })
                           }
                       }

                       //Next are all those subscriptions in which a base plan id matches a purchased product id
                       //without the prefix.  Add those.
                       val activeGooglePlaySubscriptionsWithAPriorPurchase: ArrayList<Any> = ArrayList()
                       // Maps purchased base plans to their subscription product ids. For example,
                       // active id 501 found in the basePlanIds of a subscription whose product id
                       // is 40 adds 40. One id is added per match, so duplicates are possible.
                       activeGooglePlaySubscriptions.forEach { activeGooglePlayBasePlanPurchase ->
                           subscriptionsAvailableData.subscriptions.forEach { subscription ->
                               subscription.basePlanIds.forEach { basePlanId ->
                                   if((basePlanId == activeGooglePlayBasePlanPurchase) && (subscription.subscriptionProductId != null)) {
                                       activeGooglePlaySubscriptionsWithAPriorPurchase.add(subscription.subscriptionProductId!!)
                                   }
                               }
                           }
                       }

                       //Next are those existing active subscriptions from core.  Add them.
                       val allGoodiesActiveSubscriptions= SubscriptionFeedRepo().getActiveSubscriptionsFromCore()
                       // The core ids are appended to the same list, so that list holds
                       // Play-derived product ids followed by all core ids.
                       val activeGoodiesSubscriptionsWithAPriorPurchase = allGoodiesActiveSubscriptions.map { it.GetSubscriptionId() }
                       activeGooglePlaySubscriptionsWithAPriorPurchase.addAll(activeGoodiesSubscriptionsWithAPriorPurchase)

                       // activeSubscriptions receives only the core ids. introOfferNotEligible
                       // receives the combined Play and core list.
                       val marketingSubscriptionFeed = makeMarketingFeedRequest(
                           FirstRunUtil.getProducts(),
                           FirstRunUtil.getInterestGroups(),
                           activeGoodiesSubscriptionsWithAPriorPurchase,
                           activeGooglePlaySubscriptionsWithAPriorPurchase as List<Long>)

                       marketingSubscriptionFeed?.also {
                           try {
                               // The feed is assigned before the Play lookup. If getProductDetails
                               // or populateBillingDetails throws, the catch below logs the error,
                               // and the parsed feed is still published without billing details.
                               chosenProvisionalFeed = gson.fromJson(marketingSubscriptionFeed, SubscriptionMarketingFeedGson::class.java)
                               chosenProvisionalFeed!!.also { newFeed ->
                                   val subscriptionDetailsParam =
                                       queryService.getProductDetails(
                                           productIds = newFeed.subscriptionIdsWithPrefix,
                                           type = "subs")

                                   //Match base plan prices and billing period information retrieved
                                   //from Play with those obtained from the feed.
                                   subscriptionDetailsParam?.run {
                                       populateBillingDetails(productDetails = this,
                                           subscriptions = newFeed.subscriptions)
                                   }
                               }
                           } catch (exception: Exception) {
                               CoreLogger.LogMessage(exception.stackTraceToString(), "SUBSCRIPTION_FEED_PARSER", 4)
                           }

                       }
                   }

                   // Becomes the new flow value. It is null when either request failed, when the
                   // first feed did not parse, or when the marketing feed did not parse.
                   chosenProvisionalFeed
               }.also {
                   // Runs only after the flow value has been set, so observers of this flag see
                   // the final feed.
                   _subscriptionMarketingFeedFetched.value = true
               }
            } catch (e: JSONException) {
                // On these two exceptions the feed value is left unchanged, but the flag is still
                // raised so waiting observers are released.
                e.printStackTrace()
                _subscriptionMarketingFeedFetched.value = true
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                _subscriptionMarketingFeedFetched.value = true
            }
        }
    }
    //endregion

    //region  registering listeners

    //used to notify listeners that data has finished loading and is available to be consumed
    fun registerListener(listener: IFeedCallback) {
        // Duplicate registrations are ignored. A listener added after the last emission is not
        // called until the value changes again.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }
    fun unregisterListener(listener: IFeedCallback) {
        // Removal takes effect for the next emission delivered by the collector.
        if (listeners.contains(listener))
            listeners.remove(listener)
    }
    //endregion
}

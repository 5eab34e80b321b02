/*
 * Runs Google Play Billing for the app: a single object owns the BillingClient, starts in-app and
 * subscription purchase flows, checks each returned purchase with the store servers, and
 * acknowledges it only after that check passes. A purchase moves through these steps:
 * launchInAppBillingFlow or launchSubscriptionBillingFlow saves the product, base plan and
 * analytics sources in the mLast* fields and asks Play for product details. The private overload
 * then opens Play's purchase sheet. Play reports the result to onPurchasesUpdated, which hands
 * each purchase to handlePurchase, and handlePurchase calls verifyPurchase and then acknowledges.
 * After a successful acknowledgement, handlePurchaseResult clears the cached purchase maps and
 * either grants the download or reloads the subscription feed. initialize must run first, and the
 * restore and expiry checks reuse the same verify-then-acknowledge path; results are published
 * through the countryCode, ownedInAppProducts and billingAvailable StateFlows.
 */
package quabevio.melvovio.iap

import android.app.Activity
import android.content.Context
import android.widget.Toast
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.data.AllowSubscriptionPurchaseGSON
import quabevio.melvovio.iap.data.ValidateIAPWithServerResponseEnum
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.iap.events.EventPurchase
import quabevio.melvovio.iap.util.KeyTool
import quabevio.melvovio.iap.util.Util
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.WhatsIncludedProduct
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.util.StoreUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager
import core.otFoundation.logging.otLogMessage
import core.otFoundation.logging.otSessionStatus
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import core.otFoundation.logging.otLogger
import unnamed.DownloadManager2
import unnamed.Subscription2 as LibrarySubscription
import unnamed.Message2
import unnamed.MessagesManager
import unnamed.ObjectArray
import unnamed.ItemList
import unnamed.ObjectList
import unnamed.FormPostBody
import unnamed.Subscription2 as RegisteredSubscription
import unnamed.HttpMethod
import unnamed.ResultCallback
import unnamed.ValueCallback2
import unnamed.StoreUrls
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.CachedHttpResponse

/**
 * Play calls this object back through two registrations made in initialize: setListener routes
 * purchase results to onPurchasesUpdated, and startConnection routes connection events to
 * onBillingSetupFinished and onBillingServiceDisconnected. Because it is an object, every field
 * below is shared by the whole process.
 */
object GooglePlayBillingManager : PurchasesUpdatedListener, BillingClientStateListener {

    private const val logTag = "GooglePlayBillingManager"

    /**
     * Published to countryCode when billing setup fails, and by getBillingInfo when Play returns a
     * null country code.
     */
    const val UNKNOWN_COUNTRY_CODE = "unknown"

    /**
     * Listed with INAPP first and SUBS second. restorePurchases and verifyPurchases() send one
     * query for each entry, so their per-type work, and restore's finishedCallback, runs up to
     * twice.
     */
    val types: Array<String> = arrayOf<String>(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)
    /**
     * Stays null until initialize runs. Calls written with ?. then do nothing at all, while the
     * acknowledge calls in handlePurchase and handleRestorePurchase use !! and throw.
     */
    private var billingClient: BillingClient? = null

    /**
     * Held weakly so the object does not keep a finished activity alive. handlePurchaseResult
     * skips the downloading toast once the activity has been collected.
     */
    private var lastBillingFlow: WeakReference<Activity> = WeakReference<Activity>(null)

    /**
     * Holds the product the user last tried to buy: the numeric id for in-app products, or
     * subscriptionIdWithPrefix for subscriptions. onPurchasesUpdated runs determineType on it to
     * choose which cancel or failure analytics to send.
     */
    private var mLastProductId = ""
    /**
     * Set by launchSubscriptionBillingFlow and verifySubscriptionServerSaysExpired, and read later
     * by verifySubscriptionWithOtServers and purchasedFinished. It keeps the previous flow's plan
     * until one of those setters runs again.
     */
    private var mLastBasePlan: BasePlan? = null
    /**
     * Set when a product-details query succeeds. Prices and currencies are read from it only when
     * its productId equals the purchase's first product, so purchases from other sessions or
     * restores report -1 and empty strings.
     */
    private var mLastProductDetails: ProductDetails? = null
    /**
     * Analytics sources for the last in-app flow, stored as an empty string when the caller passes
     * null.
     */
    private var mLastStoreDetailSource = ""
    private var mLastStoreDetailSourceId = ""

    /**
     * Captured from Util.newInstall() in initialize. When true, onBillingSetupFinished skips
     * verifyPurchases(), and verifyPurchases(result, purchases) handles purchases that are already
     * acknowledged as well as new ones.
     */
    private var newInstall = false

    /** A purchase the first run chose to start later (the selected store Bible's). */
    var deferredPurchaseFlow: (() -> Unit)? = null
    /**
     * Recomputed by every subscription flow in handleUpgradeDowngradeSubscriptionUpdateParams. It
     * is true only when a current subscription, its Play purchase and a replacement mode were all
     * found.
     */
    var upgradeDowngrade = false
    /**
     * Purchases cached per product type. getAllPurchasesQuery reads this map under its own lock,
     * and a successful acknowledgement or restore clears it so the next read queries Play again.
     */
    val mAllPurchases = mutableMapOf<String, List<Purchase>>()
    /**
     * Cleared together with the other caches after a successful acknowledgement or restore.
     */
    private val mPurchaseHistory = mutableMapOf<String, List<PurchaseHistoryRecord>>()
    /**
     * Declared var because getProductIdToOrderIdMap replaces the whole map rather than filling it.
     * An empty map tells that method to rebuild from Play's purchases.
     */
    private var mProductIdToOrderId = HashMap<String, String>()

    /**
     * Stays null until getBillingInfo answers or setup fails. After that it holds an ISO 3166
     * alpha-3 code, "USA", the raw code from Play, or UNKNOWN_COUNTRY_CODE.
     */
    private val _countryCode = MutableStateFlow<String?>(null)
    val countryCode: StateFlow<String?> = _countryCode.asStateFlow()

    /**
     * Numeric ids of acknowledged, non-subscription products. updateOwnedProducts replaces the
     * whole set, and only while billing is ready.
     */
    private val _ownedInAppProducts = MutableStateFlow<Set<Long>>(emptySet())
    val ownedInAppProducts: StateFlow<Set<Long>> = _ownedInAppProducts.asStateFlow()

    /**
     * Set true after a successful setup and false after a failed one. onBillingServiceDisconnected
     * leaves it unchanged.
     */
    private val _billingAvailable = MutableStateFlow(false)
    val billingAvailable: StateFlow<Boolean> = _billingAvailable.asStateFlow()

    // Parameter names sent to the store servers
    private val signupSource = "signupSource"
    /**
     * Each of these names goes in the second argument of FormPostBody.addParam, with the value in
     * the first.
     */
    private val receiptData = "receiptData"
    private val subscriptionProductId = "subscriptionProductId"
    private val platformToken = "platformToken"
    private val packageName = "packageName"
    private val subscriptionId = "subscriptionId"
    private val price = "price"
    private val currency = "currency"

    /**
     * Result of classifying the user's current subscription in
     * handleUpgradeDowngradeSubscriptionUpdateParams: a valid subscription with contentType() 2
     * maps to the first upgrade status, a valid one with contentType() 1 maps to the study pack
     * status, and everything else maps to NO_UPGRADE_DOWNGRADE_NEEDED.
     */
    enum class SubscriptionUpgradeDowngradeStatus {
        NO_UPGRADE_DOWNGRADE_NEEDED,
        IS_UPGRADE_DOWNGRADE_COM_SELECT_AND_HAS_VALID_COM_SELECT,
        IS_STUDY_PACK_UPGRADE_DOWNGRADE, ;

        companion object {
            /**
             * Returns true for both upgrade statuses. The when is exhaustive, so adding a new
             * constant to the enum forces a decision here.
             */
            fun upgradeDowngradeNeeded(status: SubscriptionUpgradeDowngradeStatus): Boolean {
                return when (status) {
                    NO_UPGRADE_DOWNGRADE_NEEDED -> false
                    IS_UPGRADE_DOWNGRADE_COM_SELECT_AND_HAS_VALID_COM_SELECT -> true
                    IS_STUDY_PACK_UPGRADE_DOWNGRADE -> true
                }
            }
        }
    }

    // Commentary subscription ids mapped to their base plan ids
    private val comSubsProductIds = mutableMapOf<Long, MutableSet<Long>>(
        85712L to mutableSetOf(
            85710L,
            85711L
        ),
        85715L to mutableSetOf(
            85713L,
            85714L
        ),
        85718L to mutableSetOf(
            85716L,
            85717L
        ),
    )

    /**
     * Does nothing when subscriptionId is not already a key. For example, adding 99999 under key
     * 12345 is dropped unless addSubscriptionIdToCommentarySubsMap(12345) ran first.
     */
    fun addBasePlanIdToCommentarySubsMap(subscriptionId: Long, basePlanId: Long) {
        comSubsProductIds[subscriptionId]?.add(basePlanId)
    }

    /**
     * For example, 85710 becomes "subscriptionv2-plan-85710"; removeSubscriptionPrefix reads 85710
     * back out of that string.
     */
    fun addBasePlanSubscriptionPrefix(productId: Long): String {
        return "subscriptionv2-plan-$productId"
    }

    /**
     * Replaces any set already stored under this key. Calling it with 85712 would drop 85710 and
     * 85711 from the map, so call it before adding base plans, not after.
     */
    fun addSubscriptionIdToCommentarySubsMap(subscriptionId: Long) {
        comSubsProductIds[subscriptionId] = LinkedHashSet()
    }

    /**
     * For example, 85712 becomes "subscriptionv2.85712". That string contains "subscription", so
     * determineType classes it as SUBS.
     */
    fun addSubscriptionPrefix(productId: Long): String {
        return "subscriptionv2.$productId"
    }

    /**
     * Writes each library subscription's name, validity, renewal flag and status to the debug log,
     * between two divider lines.
     */
    fun dumpSubscriptions() {
        val subscriptions = otLibrary.getInstance().getSubscriptions()
        otLogger.Instance().LogDebug(" ---------------------------------------------------------------------------------- ")
        for (element in subscriptions.items) {
            val item = element as LibrarySubscription
            otLogger.Instance().LogDebug("${item.GetName()} ${item.IsValid()} ${item.IsWillRenew()} ${item.GetStatus()}")
        }
        otLogger.Instance().LogDebug(" ---------------------------------------------------------------------------------- ")
    }

    /**
     * Picks the highest-priced paid phase and skips free ones. For phases of 0, 4_990_000 and
     * 9_990_000 micros it returns the 9_990_000 phase; ties keep the earlier phase, and an empty
     * or all-free list gives null.
     */
    fun findBasePricingPhase(pricingPhases: List<ProductDetails.PricingPhase>): ProductDetails.PricingPhase? {
        var basePrice: ProductDetails.PricingPhase? = null
        var maxPrice = -1L
        pricingPhases.forEach { phase ->
            if(phase.priceAmountMicros > 0 && phase.priceAmountMicros > maxPrice) {
                maxPrice = phase.priceAmountMicros
                basePrice = phase
            }
        }
        return basePrice
    }

    /**
     * Returns the first paid phase that repeats a finite number of cycles. For phases free trial,
     * 1_990_000 micros × 3 cycles FINITE_RECURRING, then 9_990_000 INFINITE_RECURRING, it returns
     * the 1_990_000 phase.
     */
    fun findIntroductoryPricingPhase(pricingPhases: List<ProductDetails.PricingPhase>): ProductDetails.PricingPhase? {
        pricingPhases.forEach { phase ->
            if(phase.priceAmountMicros != 0L && phase.billingCycleCount > 0 && phase.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                return phase
            }
        }
        return null
    }

    /**
     * Returns the first phase priced at zero micros, or null when every phase is paid.
     */
    fun findFreeTrialPricingPhase(pricingPhases: List<ProductDetails.PricingPhase>): ProductDetails.PricingPhase? {
        pricingPhases.forEach { phase ->
            if(phase.priceAmountMicros == 0L) {
                return phase
            }
        }
        return null
    }

    /**
     * Must run before any other billing call; until it does, billingClient is null. Each call also
     * replaces the client and starts a new connection.
     */
    fun initialize(activity: Activity): Unit {
        lastBillingFlow = WeakReference<Activity>(activity)
        newInstall = Util.newInstall()

        // Builds the client from the activity that was just stored, so the !! cannot fail here.
        // Pending purchases are enabled only for one-time products.
        billingClient = BillingClient.newBuilder(lastBillingFlow.get()!!)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .setListener(this)
            .build()

        // Connects asynchronously; the outcome arrives in onBillingSetupFinished.
        billingClient!!.startConnection(this)
    }

    /**
     * Classifies a purchase by its first product id, and returns null when the purchase lists no
     * products.
     */
    private fun determineType(purchase: Purchase): String? {
        return if(purchase.products.size > 0) determineType(purchase.products.first()) else null
    }

    /**
     * Any id containing "subscription" counts as a subscription. For example,
     * "subscriptionv2.85712" gives SUBS, while "80692" gives INAPP.
     */
    private fun determineType(productId: String): String = when {
        productId.contains("subscription") -> BillingClient.ProductType.SUBS
        else -> BillingClient.ProductType.INAPP
    }

    fun isGooglePlayBillingAvailable(): Boolean {
        // True only after initialize has run and the client reports a live connection.
        return billingClient != null && billingClient?.isReady == true
    }

    /**
     * Verifies before acknowledging, so purchases the server rejects stay unacknowledged in Play.
     * The callback receives true only after an acknowledgement returns OK, or at once with the
     * verification result.
     */
    private fun handlePurchase(purchase: Purchase, callback: (Boolean) -> Unit): Unit {
        // Performs the server round trip and the analytics before returning, on whichever thread
        // called handlePurchase.
        val purchasedSuccessfully = verifyPurchase(purchase)

        // If this purchase is valid but not yet an acknowledged purchase, it makes an acknowledge request.
        if(!purchase.isAcknowledged && purchasedSuccessfully) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // The acknowledgement answers asynchronously, so the callback runs later from the
            // client's listener, through handlePurchaseResult.
            billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                handlePurchaseResult(purchase, callback, billingResult)
            }
        }
        else {
            // Already-acknowledged or rejected purchases send no acknowledgement; the callback
            // gets the verification result immediately.
            callback(purchasedSuccessfully)
        }
    }

    /**
     * Same order as handlePurchase, but it calls restorePurchase, which skips purchase analytics,
     * and it finishes in onRestorePurchaseResult, which grants nothing.
     */
    private fun handleRestorePurchase(purchase: Purchase, callback: (Boolean) -> Unit): Unit {
        val purchaseRestored = restorePurchase(purchase)

        // If this purchase is valid but not yet an acknowledged purchase, it makes an acknowledge request.
        // Calling the callback in the responses.
        if(!purchase.isAcknowledged && purchaseRestored) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                onRestorePurchaseResult(purchase, callback, billingResult)
            }
        }
        else {
            callback(purchaseRestored)
        }
    }

    /**
     * On OK, clears the three purchase caches so that owned-product and order-id reads query Play
     * again. In-app purchases then get a downloading toast and a download, and subscriptions get a
     * reload of the subscription feed.
     */
    private fun handlePurchaseResult(purchase: Purchase, function: (Boolean) -> Unit, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val productType = determineType(purchase)
            synchronized(mAllPurchases) {
                mAllPurchases.clear()
            }
            synchronized(mPurchaseHistory) {
                mPurchaseHistory.clear()
            }
            synchronized(mProductIdToOrderId ) {
                mProductIdToOrderId.clear()
            }

            if (productType == BillingClient.ProductType.INAPP) {
                val productId = getFirstProductIdFromPurchase(purchase)

                // The acknowledgement callback may run off the UI thread, so the toast is posted
                // to the activity's UI thread.
                lastBillingFlow.get()?.let { activity ->
                    activity.runOnUiThread {
                        showDownloadingToast(activity)
                    }
                }

                // grantProductAccess syncs subscriptions and requests product details, so it runs
                // on a new thread and the callback is not held back by it.
                Thread {
                    grantProductAccess(productId)
                }.start()

                function(true)
            }
            else if (productType == BillingClient.ProductType.SUBS) {
                SubscriptionFeedParser.initializeFeed()

                function(true)
            }
            // Marks the linked message as read, but only when the application instance exists.
            if(QuabeVioApplication.getInstance() != null) {
                logPurchaseFromMessage()
            }
        }
        else {
            function(false)
        }
    }

    /**
     * Clears the same caches as handlePurchaseResult, then reports true for both product types; it
     * shows no toast and starts no download.
     */
    private fun onRestorePurchaseResult(purchase: Purchase, function: (Boolean) -> Unit, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val productType = determineType(purchase)
            synchronized(mAllPurchases) {
                mAllPurchases.clear()
            }
            synchronized(mPurchaseHistory) {
                mPurchaseHistory.clear()
            }
            synchronized(mProductIdToOrderId ) {
                mProductIdToOrderId.clear()
            }

            if (productType == BillingClient.ProductType.INAPP) {
                function(true)
            }
            else if (productType == BillingClient.ProductType.SUBS) {
                function(true)
            }
        }
        else {
            function(false)
        }
    }

    /**
     * Returns a status and optional replacement params for a subscription purchase. For example,
     * with a valid contentType() 2 subscription whose id is 85712, a matching Play purchase, and a
     * new plan whose subscriptionId is 85715, it returns the first upgrade status with
     * CHARGE_PRORATED_PRICE params.
     */
    private fun handleUpgradeDowngradeSubscriptionUpdateParams(basePlan: BasePlan, subscriptionProductDetail: ProductDetails): Pair<SubscriptionUpgradeDowngradeStatus, BillingFlowParams.SubscriptionUpdateParams?> {
        val currentSubscription = getCurrentSubscriptionForThisSubscription(subscriptionProductDetail)

        val subUpgradeDowngrade = when {
            currentSubscription != null && currentSubscription.IsValid() && currentSubscription.contentType() == 2 ->
                SubscriptionUpgradeDowngradeStatus.IS_UPGRADE_DOWNGRADE_COM_SELECT_AND_HAS_VALID_COM_SELECT
            currentSubscription != null && currentSubscription.IsValid() && currentSubscription.contentType() == 1 ->
                SubscriptionUpgradeDowngradeStatus.IS_STUDY_PACK_UPGRADE_DOWNGRADE
            else -> SubscriptionUpgradeDowngradeStatus.NO_UPGRADE_DOWNGRADE_NEEDED
        }

        val currentSubscriptionPurchase = if(currentSubscription != null) getCurrentSubscriptionPurchaseForThisSubscription(currentSubscription, subscriptionProductDetail) else null
        val proration = if(currentSubscription != null) getSubscriptionUpgradeDowngradeProration(basePlan, currentSubscription) else null
        // The same three-way condition as the if below, stored so that other code can read whether
        // this flow replaces a subscription.
        upgradeDowngrade = !(currentSubscription == null || currentSubscriptionPurchase == null || proration == null)


        // Replacement params need the old purchase token, so without a matching Play purchase only
        // the status is returned.
        if(currentSubscription != null && currentSubscriptionPurchase != null && proration != null) {
            val subUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
            subUpdateParams.setOldPurchaseToken(currentSubscriptionPurchase.purchaseToken)
            subUpdateParams.setSubscriptionReplacementMode(proration)

            return Pair(subUpgradeDowngrade, subUpdateParams.build())
        }

        return Pair(subUpgradeDowngrade, null)
    }

    /**
     * productId must parse as a Long, or toLong throws. For a book set, every included product id
     * is downloaded in one batch; anything else downloads just the bought product.
     */
    private fun grantProductAccess(productId: String?) {
        if(productId != null) {
            // Subscriptions are synced before product details are requested, and the call passes
            // true.
            otLibrary.getInstance().syncSubscriptions(true, null)
            val productDetail = StoreUtils.requestProductDetail(false, productId.toLong(), "")
            if(ProductFormEnum.isBookSet(productDetail?.productForm)) {
                val productsToGrant = ItemList(Long::class.java)
                productDetail?.included?.forEach { wip -> productsToGrant.add(wip.productId) }
                DownloadManager2.getInstance().downloadProducts(productsToGrant, true)
            }
            else {
                DownloadManager2.getInstance().downloadProduct(productId.toLong(), true)
            }
        }
    }

    /**
     * Runs from the product-details callback. Only the first returned product is bought and kept
     * as mLastProductDetails; an error code or an empty list shows the generic error toast.
     */
    private fun launchInAppBillingFlow(activity: Activity, billingResult: BillingResult, productDetails: QueryProductDetailsResult) {
        if (billingResult.responseCode == BillingResponseCode.OK && productDetails.productDetailsList.isNotEmpty()) {
            mLastProductDetails = productDetails.productDetailsList.first()

            val productDetailsParamsList = listOf(
                ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails.productDetailsList.first())
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            val result = billingClient?.launchBillingFlow(activity, billingFlowParams)
            result?.responseCode
        }
        else {
            showToast(activity, activity.getString(R.string.unknown_error))
        }
    }

    /**
     * Runs from the product-details callback and picks the offer token according to whether the
     * purchase replaces a current subscription. When an upgrade is needed but no replacement
     * params could be built, the token stays null and the user sees the no-offer toast.
     */
    private fun launchSubscriptionBillingFlow(basePlan: BasePlan, activity: Activity, billingResult: BillingResult, productDetails: QueryProductDetailsResult) {
        if (billingResult.responseCode == BillingResponseCode.OK && productDetails.productDetailsList.isNotEmpty()) {
            val subscriptionProductDetails = productDetails.productDetailsList.first()
            mLastProductDetails = subscriptionProductDetails

            val billingFlowParams = BillingFlowParams.newBuilder()

            // Also sets the upgradeDowngrade field as a side effect.
            val upgradeDowngradePair = handleUpgradeDowngradeSubscriptionUpdateParams(basePlan, subscriptionProductDetails)
            val upgradeDowngradeParams = upgradeDowngradePair.second
            val upgradeDowngradeNeeded = SubscriptionUpgradeDowngradeStatus.upgradeDowngradeNeeded(upgradeDowngradePair.first)

            val selectedOfferToken: String? = when {
                upgradeDowngradeNeeded && upgradeDowngradeParams != null -> {
                    billingFlowParams.setSubscriptionUpdateParams(upgradeDowngradeParams)
                    // A replacement uses the base plan's plain offer (the one with no offerId), so
                    // no introductory offer is applied.
                    findSubscriptionOfferTokenForCurrentSubscription(basePlan, subscriptionProductDetails.subscriptionOfferDetails)
                }
                !upgradeDowngradeNeeded -> {
                    // A new subscription first asks the server for permission with the base plan
                    // id; when refused, the flow stops with a toast and Play is never opened.
                    val isEnabled = AllowSubscriptionPurchaseGSON.requestPermission(basePlan.basePlanId)
                    if (isEnabled) {
                        findSubscriptionOfferTokenForNewSubscription(
                            basePlan,
                            subscriptionProductDetails.subscriptionOfferDetails
                        )
                    }
                    else {
                        CoreLogger.LogError("sub_purchase", "server denied purchase")
                        showToast(activity, "Server Denied Purchase")
                        return
                    }
                }
                else -> null
            }
            if (selectedOfferToken != null) {

                // Build the billing parameters
                val productDetailsParamsList = listOf(
                    ProductDetailsParams.newBuilder()
                        .setProductDetails(subscriptionProductDetails) // Use the retrieved product details
                        .setOfferToken(selectedOfferToken) // Use the found offer token
                        .build()
                )

                billingFlowParams.setProductDetailsParamsList(productDetailsParamsList)
                val result = billingClient?.launchBillingFlow(activity, billingFlowParams.build())
                result?.responseCode
            } else {
                // Reached when no offer matched basePlanIdWithPrefix, or when an upgrade needed
                // params that were not built.
                showToast(activity, "No offer token found for the subscription")
            }
        } else {
            showToast(activity, activity.getString(R.string.unknown_error))
        }
    }

    /**
     * Saves the product and source fields that onPurchasesUpdated and verifyPurchase read later,
     * logs initiate_purchase, then asks Play for the product's details. productId must be numeric,
     * because the analytics call toLong on it.
     */
    fun launchInAppBillingFlow(activity: Activity, productId: String?, storeButtonSource: String, storeButtonSourceId: String?, storeDetailSource: String?, storeDetailSourceId: String?) {
        // For in-app ids this check returns true for any non-null id, so a null id is the only
        // case rejected here.
        if(productId != null && shouldAllowPurchaseGooglePlay(productId)) {
            mLastProductId = productId
            mLastStoreDetailSource = storeDetailSource ?: ""
            mLastStoreDetailSourceId = storeDetailSourceId ?: ""

            otSessionStatus.Instance().UpdateMutableStatusItems()

            lastBillingFlow = WeakReference<Activity>(activity)

            AnalyticsDelegate.logEvent(
                "store",
                "initiate_purchase",
                AnalyticsParam("store_button_source", storeButtonSource),
                AnalyticsParam("store_button_source_id", storeButtonSourceId),
                AnalyticsParam("product_detail_source", storeDetailSource),
                AnalyticsParam("product_detail_source_id", storeDetailSourceId),
                AnalyticsParam("product_id", productId.toLong()),
            )

            // First-run purchases log an extra event under the first_run category.
            if(storeButtonSource == "first_run") {
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "begin_bible_purchase",
                    AnalyticsParam("product_id", productId.toLong()),
                )
            }

            val productList = listOf (
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

            // When billingClient is null, nothing is queried and the user sees no message.
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
                launchInAppBillingFlow(activity, billingResult, productDetails)
            }
        }
        else {
            Toast.makeText(
                activity,
                R.string.unknown_error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Refuses the purchase when Play purchase is not allowed for the base plan, or when the user
     * already holds a valid library subscription with the same subscriptionId. Otherwise it
     * records the flow and queries the subscription's product details.
     */
    fun launchSubscriptionBillingFlow(activity: Activity, basePlan: BasePlan) {

        // The base plan's prefixed id is checked here, but Play is queried with the subscription's
        // prefixed id.
        if(!shouldAllowPurchaseGooglePlay(basePlan.basePlanIdWithPrefix)) {
            Toast.makeText(
                activity,
                R.string.unknown_error,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        else if(alreadyOwnsSubscription(basePlan)) {
            Toast.makeText(
                activity,
                R.string.subscription_exists_msg,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // A null subscriptionIdWithPrefix is stored, and queried, as an empty string.
        mLastProductId = basePlan.subscriptionIdWithPrefix ?: ""
        mLastBasePlan = basePlan

        otSessionStatus.Instance().UpdateMutableStatusItems()

        lastBillingFlow = WeakReference<Activity>(activity)

        // Gives the numeric id embedded in the prefixed base plan id, or -1 when there is none.
        val basePlanId = removeSubscriptionPrefix(basePlan.basePlanIdWithPrefix)
        // Analytics errors are swallowed, so a bad buy-source value never blocks the purchase.
        try {
            val buySourceEnum = SubscriptionLocationsEnum.getEnumFromBuySourceString(otSessionStatus.Instance().GetStateForKey("subscription_buy_source"))

            AnalyticsDelegate.logEvent(
                "store",
                "initiate_subscription_purchase",
                AnalyticsParam("subscription_source", buySourceEnum.buySource),
                AnalyticsParam("product_id", basePlanId),
                AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
            )
        } catch (e: Exception) {
            // do nothing
        }

        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(basePlan.subscriptionIdWithPrefix ?: "")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // The private overload receives the same basePlan, which it uses to choose the offer and
        // the replacement mode.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
            launchSubscriptionBillingFlow(basePlan, activity, billingResult, productDetails)
        }
    }

    /**
     * Runs only when the store was opened from a message and a linked message id is stored. The
     * matching message is then marked read once the message list arrives.
     */
    private fun logPurchaseFromMessage() {
        if (StoreRepo.getStoreButtonSource() == "message") {
            otSessionStatus.Instance().GetStateForKey("store_linked_from_message_id")?.let {
                MessagesManager.getInstance().fetchMessages { messages -> updateMessageStatusForPurchase(it, messages as ObjectList<*>) }
            }
        }
    }

    @JvmStatic
    fun updateMessageStatusForPurchase(purchaseCode: String, messages: ObjectList<*>) {
        for (element in messages) {
            val message = element as Message2
            if(message.getId().toString() == purchaseCode) {
                message.markRead(4)
                break
            }
        }
    }

    /**
     * Play's purchase listener. On OK each purchase is broadcast and verified and acknowledged,
     * with an empty callback. A cancel or failure only logs analytics, chosen by the type of
     * mLastProductId; failure codes for in-app products log nothing here.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // EventPurchase is posted before verification starts.
                EventBusIap.getDefault().post(EventPurchase(purchase))
                handlePurchase(purchase) { }
            }
            // Owned products are refreshed once per update, after every purchase has been handed
            // to handlePurchase.
            if (purchases.isNotEmpty()) {
                updateOwnedProducts()
            }
        }
        else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            // The product was a subscription when mLastProductId contains "subscription".
            if(determineType(mLastProductId) == BillingClient.ProductType.SUBS) {
                val subscriptionStringData = otSessionStatus.Instance().GetStateForKey("subscription_buy_source")
                val buySourceEnum = SubscriptionLocationsEnum.getEnumFromBuySourceString(subscriptionStringData)

                AnalyticsDelegate.logEvent(
                    "store",
                    "cancel_subscription_purchase",
                    AnalyticsParam("subscription_source", buySourceEnum.buySource),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(mLastProductId)),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
                )
            }
            else {
                val broadStoreSource = StoreRepo.getStoreButtonSource()

                // This product id logs a separate note_editor cancel event instead of the store
                // event.
                if(mLastProductId == "80692") {
                    AnalyticsDelegate.logEvent(
                        "note_editor",
                        "enhanced_notes_purchase_canceled",
                        AnalyticsParam("purchase_source", broadStoreSource)
                    )
                }
                else {
                    AnalyticsDelegate.logEvent(
                        "store",
                        "cancel_purchase",
                        AnalyticsParam("store_button_source", broadStoreSource),
                        AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId()),
                        AnalyticsParam("product_detail_source", mLastStoreDetailSource),
                        AnalyticsParam("product_detail_source_id", mLastStoreDetailSourceId),
                        AnalyticsParam("product_id", removeSubscriptionPrefix(mLastProductId)),
                    )

                    if(broadStoreSource == "first_run") {
                        AnalyticsDelegate.logEvent(
                            "first_run",
                            "cancelled_bible_purchase",
                            AnalyticsParam("product_id", removeSubscriptionPrefix(mLastProductId)),
                        )
                    }
                }
            }
        }
        else {
            // Only subscription failures are reported here; in-app failures are logged by
            // verifyPurchase.
            if(determineType(mLastProductId) == BillingClient.ProductType.SUBS) {
                val subscriptionStringData = otSessionStatus.Instance().GetStateForKey("subscription_buy_source")
                val buySourceEnum = SubscriptionLocationsEnum.getEnumFromBuySourceString(subscriptionStringData)

                val errorString = getErrorFromBillingResponseCode(billingResult.responseCode)
                // Appends Play's debug message when it is not empty. For example, a NETWORK_ERROR
                // with debug text "timeout" becomes "network error : timeout".
                val debugMsg = if(billingResult.debugMessage.isNotEmpty()) "$errorString : ${billingResult.debugMessage}" else errorString

                AnalyticsDelegate.logEvent(
                    "store",
                    "failed_subscription_purchase",
                    AnalyticsParam("subscription_source", buySourceEnum.buySource),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(mLastProductId)),
                    AnalyticsParam("error", debugMsg),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
                )
            }
        }
    }

    /** The downloading toast, run on the activity's UI thread once an in-app purchase is acknowledged. */
    @JvmStatic
    fun showBillingError(activity: Activity) {
        // Shows the toast on the calling thread with no runOnUiThread, so callers must already be
        // on a thread with a looper.
        showDownloadingToast(activity)
    }

    /** Grants the bought product off the calling thread. */
    @JvmStatic
    fun notifyPurchaseResult(productId: String?) {
        // Runs grantProductAccess on the caller's thread; handlePurchaseResult instead wraps the
        // same call in a new Thread.
        grantProductAccess(productId)
    }

    /** A long toast, shown on the activity's UI thread: Play's client answers the purchase flows on its own thread. */
    private fun showToast(activity: Activity, text: String) {
        activity.runOnUiThread { Toast.makeText(activity, text, Toast.LENGTH_LONG).show() }
    }

    private fun showDownloadingToast(context: Context) {
        // Uses the short duration. Like every Toast, it must be created on a thread with a looper.
        Toast.makeText(context, context.getString(R.string.downloading_your_purchase), Toast.LENGTH_SHORT).show()
    }

    /**
     * Combines in-app purchases and subscriptions. Each type may block on a Play query; see
     * getAllPurchasesQuery.
     */
    private fun getAllPurchases(): MutableList<Purchase> {
        return this.getAllPurchasesForTypes(listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS))
    }

    /**
     * Types whose query returns null, because there is no client, add nothing to the list.
     */
    private fun getAllPurchasesForTypes(billingTypes: List<String>): MutableList<Purchase> {
        val allPurchases = mutableListOf<Purchase>()
        for(type in billingTypes) {
            val purchases = getAllPurchasesQuery(type)

            if(purchases != null) {
                allPurchases.addAll(purchases)
            }
        }
        return allPurchases
    }

    /**
     * Returns the cached list for the type when one exists. Otherwise it blocks the calling thread
     * with runBlocking until Play answers, and the answer is not written back to the cache.
     */
    private fun getAllPurchasesQuery(type: String): List<Purchase>? {
        synchronized(mAllPurchases) {
            mAllPurchases[type]?.let { return it }
        }
        return runBlocking { queryPurchasesForTypeAsync(type) }
    }

    /**
     * Chooses how Play swaps the old subscription for the new one by comparing the subscription
     * ids. A subscription that is invalid, or whose contentType() is not 2, gets
     * WITHOUT_PRORATION.
     */
    private fun getSubscriptionUpgradeDowngradeProration(basePlan: BasePlan, currentSubscription: RegisteredSubscription): Int? {
        return when {
            !currentSubscription.IsValid() || currentSubscription.contentType() != 2 -> {
                // Not an active commentary select subscription.
                BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
            }
            else -> {
                // Active subscription, possibly upgrading or downgrading.
                val currentSubscriptionId = currentSubscription.getInt64AtColumnNamed("subscription_id")
                // A missing subscriptionId becomes -1, which leads to the null result below.
                val newSubscriptionId = basePlan.subscriptionId ?: -1L

                // For example, current 85712 and new 85715 give CHARGE_PRORATED_PRICE, current
                // 85715 and new 85712 give DEFERRED, and 85712 against 85712 gives
                // WITHOUT_PRORATION.
                when {
                    // Upgrade scenario.
                    currentSubscriptionId != -1L && newSubscriptionId != -1L && newSubscriptionId > currentSubscriptionId -> {
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
                    }
                    // Downgrade scenario.
                    currentSubscriptionId != -1L && newSubscriptionId != -1L && newSubscriptionId < currentSubscriptionId -> {
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
                    }
                    // Error scenario, invalid subscription IDs.
                    currentSubscriptionId == -1L || newSubscriptionId == -1L -> {
                        null
                    }
                    // Subscriptions are identical.
                    else -> {
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
                    }
                }
            }
        }
    }

    /**
     * Collects every library subscription whose GetPlatform() is not 2, and returns an immutable
     * copy.
     */
    fun getSubcriptionsFromOtherPlatforms(): ImmutableList<LibrarySubscription> {
        val items = mutableListOf<LibrarySubscription>()
        for (element in otLibrary.getInstance().getSubscriptions().items) {
            val item = element as LibrarySubscription
            if(item.GetPlatform() != 2) {
                items.add(item)
            }
        }
        return ImmutableList.copyOf(items)
    }

    /**
     * Finds the library subscription the new product would replace. Commentary products are
     * matched to any valid contentType() 2 subscription, and all other products are matched
     * through findMatchingSubscription by billing id. Products that are not subscriptions give
     * null.
     */
    private fun getCurrentSubscriptionForThisSubscription(subscriptionProductDetail: ProductDetails): RegisteredSubscription? {
        // See if we are doing a commentary upgrade/downgrade
        if(subscriptionProductDetail.productType == BillingClient.ProductType.SUBS) {
            val comSubsMap = comSubsProductIds

            // Every commentary base plan id in one list, used to spot products whose offers point
            // at commentary plans.
            val allBasePlanIdForComSubscription = comSubsMap.values.flatten()

            val subscriptionID = removeSubscriptionPrefix(subscriptionProductDetail.productId)
            // Takes the billing-id path only when the product is not a commentary key and none of
            // its offers use a commentary base plan.
            if (subscriptionID == -1L || !comSubsMap.containsKey(subscriptionID)) {
                var isAlreadyComSubSubscription = false

                subscriptionProductDetail.subscriptionOfferDetails?.forEach { detail ->
                    val basePlan = removeSubscriptionPrefix(detail.basePlanId)
                    if(allBasePlanIdForComSubscription.contains(basePlan)) {
                        isAlreadyComSubSubscription = true
                    }
                }

                if(!isAlreadyComSubSubscription) {
                    return findMatchingSubscription(subscriptionProductDetail)
                }
            }

            // Reached for commentary products, either by key or by base plan; the first valid
            // subscription with contentType() 2 wins.
            for (element in otLibrary.getInstance().getSubscriptions().items) {
                val item = element as LibrarySubscription
                // LibrarySubscription and RegisteredSubscription are imported aliases of the same
                // type, so this check holds for every element that was cast.
                if(item is RegisteredSubscription) {
                    if (item.IsValid()) {
                        if(item.contentType() == 2) {
                            return item
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first valid library subscription whose billing id appears, as case-insensitive
     * text, inside any offer's basePlanId. For example, billing id 85710 matches the offer
     * "subscriptionv2-plan-85710".
     */
    private fun findMatchingSubscription(subscriptionProductDetail: ProductDetails): RegisteredSubscription? {
        for (element in otLibrary.getInstance().getSubscriptions().items) {
            val item = element as LibrarySubscription
            // Substring matching means a shorter billing id can match a longer base plan id that
            // contains it.
            val hasOffer = subscriptionProductDetail.subscriptionOfferDetails?.any {
                it.basePlanId.contains(item.GetBillingId().toString(), ignoreCase = true)
            } == true
            if (item is RegisteredSubscription && item.IsValid() && hasOffer) {
                return item
            }
        }
        return null
    }

    /**
     * Finds the Play purchase whose token the replacement needs. It may block, because it reads
     * purchases through getAllPurchasesForTypes.
     */
    private fun getCurrentSubscriptionPurchaseForThisSubscription(subscription: RegisteredSubscription, subscriptionProductDetail: ProductDetails): Purchase? {
        if(subscriptionProductDetail.productType == BillingClient.ProductType.SUBS) {
            val subscriptionPurchases = getAllPurchasesForTypes(listOf(BillingClient.ProductType.SUBS))
            // For a valid contentType() 2 subscription, any Play subscription purchase with a
            // commentary key or commentary base plan id is taken, whichever subscription id it
            // holds.
            if (subscription.IsValid() && subscription.contentType() == 2) {
                for (purchase in subscriptionPurchases) {
                    for (productId in purchase.products) {
                        val currentSubscriptionId = subscription.getInt64AtColumnNamed("subscription_id").toString()
                        // For example, product "subscriptionv2.85715" gives 85715, which is a key
                        // in the map, so its purchase is returned.
                        if (comSubsProductIds.containsKey(removeSubscriptionPrefix(productId)) || comSubsProductIds.values.flatten()
                                .contains(removeSubscriptionPrefix(productId))
                        ) {
                            return purchase
                        }
                    }
                }
            }
            else {
                // Otherwise a purchase must list exactly this product id, ignoring case.
                for (purchase in subscriptionPurchases) {
                    for (productId in purchase.products) {
                        if (productId.equals(subscriptionProductDetail.productId, true)) {
                            return purchase
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Maps each product id to the order id of the purchase that contains it. When two purchases
     * list the same product, the later one wins, and purchases with a null orderId are skipped.
     */
    fun getProductIdToOrderIdMap(): Map<String, String> {
        synchronized(mProductIdToOrderId) {
            if (mProductIdToOrderId.isNotEmpty()) {
                // Returns the live cached map itself, not a copy.
                return mProductIdToOrderId
            }
        }

        // Built outside the lock because getAllPurchases may block on Play.
        val productIdToOrderId = HashMap<String, String>()
        val allPurchases = getAllPurchases()

        for (purchase in allPurchases) {
            for (productId in purchase.products) {
                purchase.orderId?.let { orderId ->
                    productIdToOrderId[productId] = orderId
                }
            }
        }

        // An empty result is stored too, so the next call rebuilds it.
        synchronized(mProductIdToOrderId) {
            mProductIdToOrderId = productIdToOrderId
        }

        return productIdToOrderId
    }

    /**
     * Among offers whose basePlanId equals the plan's prefixed id, ignoring case, the first with
     * an offerId wins. Otherwise the last matching plain offer is used. For example, plain tokenA
     * followed by an offer with id "trial" and tokenB gives tokenB; tokenA alone gives tokenA.
     */
    fun findSubscriptionOfferTokenForNewSubscription(basePlan: BasePlan, subscriptionOfferDetails: Iterable<ProductDetails.SubscriptionOfferDetails>?): String? {
        var offerToken: String? = null
        if(subscriptionOfferDetails != null) {
            for (offerDetail in subscriptionOfferDetails) {
                // An exact id match is used here, unlike
                // findCorrectSubscriptionOfferDetailsForBasePlan, which matches substrings.
                if (offerDetail.basePlanId.equals(basePlan.basePlanIdWithPrefix, true)) {
                    if(offerDetail.offerId != null) {
                        return offerDetail.offerToken
                    }
                    else {
                        offerToken = offerDetail.offerToken
                    }
                }
            }
        }

        return offerToken
    }

    /**
     * Returns the token of the first matching offer that has no offerId, or null when none
     * matches.
     */
    fun findSubscriptionOfferTokenForCurrentSubscription(basePlan: BasePlan, subscriptionOfferDetails: Iterable<ProductDetails.SubscriptionOfferDetails>?): String? {
        var offerToken: String? = null
        if(subscriptionOfferDetails != null) {
            for (offerDetail in subscriptionOfferDetails) {
                if (offerDetail.basePlanId.equals(basePlan.basePlanIdWithPrefix, true) && offerDetail.offerId == null) {
                    offerToken = offerDetail.offerToken
                    break
                }
            }
        }

        return offerToken
    }

    /**
     * Matches base plans by substring of the numeric basePlanId, prefers the first match with an
     * offerId, and falls back to the last plain match.
     */
    fun findCorrectSubscriptionOfferDetailsForBasePlan(basePlan: BasePlan, subscriptionOfferDetails: Iterable<ProductDetails.SubscriptionOfferDetails>?): ProductDetails.SubscriptionOfferDetails? {
        var offerDetailToken: ProductDetails.SubscriptionOfferDetails? = null
        if(subscriptionOfferDetails != null) {
            for (offerDetail in subscriptionOfferDetails) {
                // For example, basePlanId 85710 matches "subscriptionv2-plan-85710", ignoring
                // case.
                val matchesBasePlan = offerDetail.basePlanId.contains(basePlan.basePlanId.toString(), true)
                if (matchesBasePlan && offerDetail.offerId != null) {
                    return offerDetail
                } else if (matchesBasePlan) {
                    offerDetailToken = offerDetail
                }
            }
        }

        return offerDetailToken
    }

    /**
     * Readable text for the failure analytics. Codes not listed here, OK among them, give "error".
     */
    private fun getErrorFromBillingResponseCode(responseCode: Int): String {
        return when (responseCode) {
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> "feature not supported"
            BillingResponseCode.SERVICE_DISCONNECTED -> "service disconnected"
            BillingResponseCode.USER_CANCELED -> "user canceled"
            BillingResponseCode.SERVICE_UNAVAILABLE -> "service unavailable"
            BillingResponseCode.BILLING_UNAVAILABLE -> "billing unavailable"
            BillingResponseCode.ITEM_UNAVAILABLE -> "item unavailable"
            BillingResponseCode.DEVELOPER_ERROR -> "developer error"
            BillingResponseCode.ERROR -> "billing response error"
            BillingResponseCode.ITEM_ALREADY_OWNED -> "item already owned"
            BillingResponseCode.ITEM_NOT_OWNED -> "item not owned"
            BillingResponseCode.NETWORK_ERROR -> "network error"
            else -> "error"
        }
    }

    /**
     * Serves as the transform that turns a book set's included products into a comma-separated
     * list of ids.
     */
    private fun getProductIdText(product: WhatsIncludedProduct): CharSequence {
        return product.productId.toString()
    }

    /**
     * Keeps only digits, commas and dots. For example, "$4.99" gives "4.99", "4,99 €" gives
     * "4,99", and "US$1,234.50" gives "1,234.50".
     */
    private fun removeCurrencyCharacter(input: String): String {
        return Pattern.compile("[^\\d,.]").matcher(input).replaceAll("")
    }

    /**
     * Returns null when the purchase lists no products.
     */
    fun getFirstProductIdFromPurchase(purchase: Purchase): String? {
        return if(purchase.products.size > 0) purchase.products.first() else null
    }

    /**
     * Returns true when the id equals a feed subscription's numeric id, or its prefixed id
     * ignoring case. It returns false when the feed has not loaded.
     */
    fun isProductASubscription(productId: String): Boolean {
        val subscriptionMarketingFeedGson = SubscriptionFeedParser.subscriptionMarketingFeed.value
        subscriptionMarketingFeedGson?.subscriptions?.forEach { subscription ->
            val sub = subscription.subscriptionId?.toString()
            if(sub == productId) {
                return true
            }

            // For example, "SUBSCRIPTIONV2.85712" matches the prefix "subscriptionv2.85712".
            if (subscription.subscriptionIdWithPrefix != null && subscription.subscriptionIdWithPrefix!!.equals(productId, true)) {
                return true
            }
        }
        return false
    }

    /**
     * In-app ids are always allowed. A subscription is refused when the feed does not allow
     * subscription purchases, or when another platform's subscription covers one of the same base
     * plans.
     */
    fun shouldAllowPurchaseGooglePlay(productId: String?): Boolean {
        if (productId == null) {
            return false
        }
        // Uses determineType, so only ids containing "subscription" reach the feed checks.
        if (determineType(productId) == BillingClient.ProductType.SUBS) {
            val feed = SubscriptionFeedParser.subscriptionMarketingFeed.value
            // A feed that is null or not loaded counts as not allowed.
            if (feed?.allowSubscriptionPurchase != true) {
                return false
            }

            // For example, "subscriptionv2-plan-85710" gives 85710.
            val subscriptionId = removeSubscriptionPrefix(productId)
            val otherPlatformSubscriptions = getSubcriptionsFromOtherPlatforms()

            // Deny the purchase when a subscription from another platform covers the same base plans
            SubscriptionFeedParser.subscriptionMarketingFeed.value?.subscriptions?.forEach { subscription ->
                for (otherSubscription in otherPlatformSubscriptions) {
                    // Refuses when one feed subscription's base plans contain both this id and
                    // another platform's billing id. For example, with plans 85710 and 85711 and
                    // an other-platform billing id of 85711, buying 85710 is refused.
                    val basePlanIds = subscription.basePlans.map { it.basePlanId }
                    if (basePlanIds.contains(otherSubscription.GetBillingId()) && basePlanIds.contains(subscriptionId)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Overload that refuses when any other-platform subscription has exactly this subscription id.
     */
    fun shouldAllowPurchaseGooglePlay(subscriptionID: Long): Boolean {
        for (subscription in getSubcriptionsFromOtherPlatforms()) {
            if (subscriptionID == subscription.GetSubscriptionId()) {
                return false
            }
        }
        return true
    }

    // Extracts the first run of five or more digits as the numeric id, or -1.
    fun removeSubscriptionPrefix(productId: String?): Long {
        // Returns -1 for a null id, for an id with no run of five or more digits, or when the
        // digits overflow a Long.
        var numericId = -1L
        if (productId == null) {
            return -1L
        }
        // For example, "subscriptionv2.85712" gives 85712, since the single "2" in the prefix is
        // too short to match, and "1234" gives -1.
        val matcher = Pattern.compile("\\d{5,}").matcher(productId)
        if (matcher.find()) {
            // A run of twenty or more digits overflows toLong; the exception is swallowed and -1
            // is returned.
            try {
                numericId = matcher.group().toLong()
            } catch (e: Exception) {
            }
        }
        return numericId
    }

    /**
     * Checks a purchase with the store servers and logs completed or failed analytics. The result
     * decides whether handlePurchase acknowledges the purchase. It blocks on network requests to
     * the server.
     */
    private fun verifyPurchase(purchase: Purchase): Boolean {
        val productId = getFirstProductIdFromPurchase(purchase)
        val productType = determineType(purchase)

        var successfulPurchase: Pair<Boolean, String?> = Pair(false, null)
        if (productType == BillingClient.ProductType.INAPP) {
            successfulPurchase = verifyPurchaseWithOtServers(purchase)

            // The in-app value is whole currency units by Long division: 4_990_000 micros gives 4.
            // It is -1 when mLastProductDetails is for another product.
            if(successfulPurchase.first) {
                // Log the completed purchase
                val amount = if(productId != null && mLastProductDetails?.productId == getFirstProductIdFromPurchase(purchase)) mLastProductDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000L) ?: -1L else -1L
                val broadStoreSource = StoreRepo.getStoreButtonSource()

                // This product id logs a note_editor event and returns early, skipping the store
                // and first-run events.
                if(productId == "80692") {
                    AnalyticsDelegate.logEvent(
                        "note_editor",
                        "enhanced_notes_purchase_purchased",
                        AnalyticsParam("purchase_source", broadStoreSource)
                    )

                    return successfulPurchase.first
                }

                AnalyticsDelegate.logEvent(
                    "store",
                    "completed_purchase",
                    AnalyticsParam("store_button_source", broadStoreSource),
                    AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId()),
                    AnalyticsParam("product_detail_source", mLastStoreDetailSource),
                    AnalyticsParam("product_detail_source_id", mLastStoreDetailSourceId),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    AnalyticsParam(
                        "value",
                        amount
                    ),
                    AnalyticsParam(
                        "value_metric",
                        if(productId != null && mLastProductDetails?.productId == productId) mLastProductDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode else ""
                    ),
                )

                if(broadStoreSource == "first_run") {
                    AnalyticsDelegate.logEvent(
                        "first_run",
                        "completed_bible_purchase",
                        AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    )
                }
            } else {
                // Log the failed purchase
                val broadStoreSource = StoreRepo.getStoreButtonSource()

                AnalyticsDelegate.logEvent(
                    "store",
                    "failed_purchase",
                    AnalyticsParam("store_button_source", broadStoreSource),
                    AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId()),
                    AnalyticsParam("product_detail_source", mLastStoreDetailSource),
                    AnalyticsParam("product_detail_source_id", mLastStoreDetailSourceId),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    AnalyticsParam("error", successfulPurchase.second),
                )

                if(broadStoreSource == "first_run") {
                    AnalyticsDelegate.logEvent(
                        "first_run",
                        "failed_bible_purchase",
                        AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    )
                }
            }
        }
        else if (productType == BillingClient.ProductType.SUBS) {
            // A null result means the server registered the subscription.
            val error = verifySubscriptionWithOtServers(purchase)
            otLogger.Instance().LogDebug(" ------------------------------------------------------------------- ")
            otLogger.Instance().LogDebug("error = $error")
            otLogger.Instance().LogDebug(" ------------------------------------------------------------------- ")
            if (error == null) {
                successfulPurchase = Pair(true, null)
                // Posts the subscription's purchase event from a background coroutine, so it runs
                // after this method returns.
                MainScope().launch(Dispatchers.IO) {
                    purchasedFinished(purchase, false)
                }
            }
            else {
                EventBusIap.getDefault().post(EventPostPurchaseEvent(purchase, error))
                // These two server errors still count as success, so the purchase is acknowledged,
                // while the error event above is posted either way.
                successfulPurchase = Pair((error == EventPostPurchaseEvent.ERROR_FAILDED_CUSTOMER_REGISTRATION || error == EventPostPurchaseEvent.ERROR_INVALID_ACCOUNT), error)
            }

            otSessionStatus.Instance().UpdateMutableStatusItems()

            val subscriptionStringData = otSessionStatus.Instance().GetStateForKey("subscription_buy_source")
            val buySourceEnum = SubscriptionLocationsEnum.getEnumFromBuySourceString(subscriptionStringData)
            removeSubscriptionPrefix(productId)

            if(successfulPurchase.first) {
                // The subscription value is the first offer's last pricing phase in decimal units:
                // 9_990_000 micros gives 9.99. It is -1.0 when the details belong to another
                // product.
                val amount = if(productId != null && mLastProductDetails?.productId == productId) {
                    mLastProductDetails?.subscriptionOfferDetails?.let { subscriptionOfferDetails ->
                        subscriptionOfferDetails.first()?.let {
                            it.pricingPhases?.pricingPhaseList?.last()?.priceAmountMicros?.toDouble()?.div(1000000) ?: -1.0
                        }
                    } ?: run {
                        -1.0
                    }
                } else {
                    -1.0
                }
                // The currency comes from the first phase, while the amount above comes from the
                // last.
                val currencyCode = if(productId != null && mLastProductDetails?.productId == productId) {
                    mLastProductDetails?.subscriptionOfferDetails?.first()?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode ?: ""
                } else {
                    ""
                }
                AnalyticsDelegate.logEvent(
                    "store",
                    "completed_subscription_purchase",
                    AnalyticsParam("subscription_source", buySourceEnum.buySource),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    AnalyticsParam("value", amount),
                    AnalyticsParam(
                        "value_metric",
                        currencyCode,
                    ),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
                )
            } else {
                AnalyticsDelegate.logEvent(
                    "store",
                    "failed_subscription_purchase",
                    AnalyticsParam("subscription_source", buySourceEnum.buySource),
                    AnalyticsParam("product_id", removeSubscriptionPrefix(productId)),
                    AnalyticsParam("error", error),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309)),
                )
            }
        }
        // Returns false for purchases with no products, since no type branch runs.
        return successfulPurchase.first
    }

    /**
     * POSTs an in-app purchase to the validation endpoint and returns whether the server's status
     * is valid, together with the raw response or an error text. A missing product detail, a null
     * response and a non-numeric product id each give false.
     */
    private fun verifyPurchaseWithOtServers(purchase: Purchase): Pair<Boolean, String?> {
        try {
            val productId = getFirstProductIdFromPurchase(purchase)
            // A null product id becomes -1; a non-numeric one throws NumberFormatException, which
            // the catch below turns into a false result.
            val productDetail = StoreUtils.requestProductDetail(false, (productId?.toLong() ?: -1L), "")

            if (productDetail != null) {
                val key = KeyTool.getKey()

                val purchaseData = purchase.originalJson
                val signature = purchase.signature

                // Built from fixed host and path parts plus the endpoint name;
                // verifySubscriptionWithOtServers uses the same parts with a different endpoint
                // name.
                val entitlementURLFull = StoreUrls.androidSubscriptionVerificationUrl("www.", "shop.example", "/store/br5/app/json/store/", "validate_google_in_app_purchase")
                val verifyKey = KeyTool.getVerifyKey()

                val signedData = KeyTool.getSignedData()
                val signatureKey = KeyTool.getSignature()

                val productId = getFirstProductIdFromPurchase(purchase)

                var formattedPrice = String()
                var currencyCode = String()
                // Price and currency are sent only when this session's product details belong to
                // the purchase; restores send empty strings.
                if(productId != null && mLastProductDetails?.productId == productId) {
                    formattedPrice = mLastProductDetails?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                    currencyCode = mLastProductDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
                }

                // For example, "$4.99" is sent as "4.99".
                val cleanedPriceString = if(formattedPrice.isNotBlank()) removeCurrencyCharacter(formattedPrice) else formattedPrice

                // The purchase's original JSON and signature travel alongside values from KeyTool.
                // The price and currency go under the names held in the price and currency fields.
                val vRequest = FormPostBody(true)
                vRequest.addParam(key, verifyKey)
                vRequest.addParam(purchaseData, signedData)
                vRequest.addParam(signature, signatureKey)
                vRequest.addParam(cleanedPriceString, price)
                vRequest.addParam(currencyCode, currency)

                // A book set also sends its included product ids, for example "101,102".
                if (ProductFormEnum.isBookSet(productDetail.productForm)) {
                    vRequest.addParam(productDetail.included.joinToString(",", transform = ::getProductIdText), "registerVolumes")
                }

                val webRequest = MeteredRequestSender()

                val req = RequestAuthenticator(HttpMethod.POST, entitlementURLFull, 1)

                req.setBody(vRequest)

                // Waits for the response on the calling thread.
                val response: CachedHttpResponse = webRequest.execute(req)
                val responseString = response.text

                // A missing body is recorded in Crashlytics with the status code and network
                // state, and the method then returns false.
                if (responseString == null) {
                    val connected = QuabeVioApplication.getInstance()?.networkConnected()

                    CrashlyticsDelegate.log("Couldn't get result string from server, status code=${response.statusCode}, productId=$productId, networkConnected=$connected")
                    CrashlyticsDelegate.logException(NullPointerException())
                }

                if (responseString != null) {
                    // A body that is not JSON makes JSONObject throw; only NumberFormatException
                    // is caught here, so that exception reaches the caller.
                    val json = JSONObject(responseString)

                    // A missing status is read as INVALID.
                    val status = json.optString("status", ValidateIAPWithServerResponseEnum.INVALID.response)
                    val validPurchase = ValidateIAPWithServerResponseEnum.getServerResponseFromString(status).isValid

                    return Pair(validPurchase, responseString)
                }
                else {
                    return Pair(false, "response string is null")
                }
            }
            return Pair(false, "no store info")
        }
        catch (e: NumberFormatException) {
            // Also covers a product detail whose id text is not numeric.
            return Pair(false, "unknown: number format exception")
        }
    }

    /**
     * True when any valid library subscription has the same subscription id as the base plan.
     */
    fun alreadyOwnsSubscription(basePlan: BasePlan): Boolean {
        for (element in otLibrary.getInstance().getSubscriptions().items) {
            val item = element as LibrarySubscription
            if(item.GetSubscriptionId() == basePlan.subscriptionId && item.IsValid()){
                return true
            }
        }
        return false
    }

    /**
     * Handles purchases returned by a query at setup. Only unacknowledged purchases go through
     * handlePurchase, unless this is a new install, in which case every purchase does. A failed
     * query is logged with the time in epoch seconds.
     */
    private fun verifyPurchases(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            var atLeastOneNewPurchase = false
            for (purchase in purchases) {
                // Already-acknowledged purchases are skipped on reinstalls that are not new, which
                // avoids another server round trip.
                if (!purchase.isAcknowledged || newInstall) {
                    handlePurchase(purchase, { verifyPurchaseSuccess -> atLeastOneNewPurchase = verifyPurchaseSuccess || atLeastOneNewPurchase })
                }
            }
            if(atLeastOneNewPurchase) {
                updateOwnedProducts()
            }
        }
        else {
            // Logged at level 4 with the current time in whole seconds.
            CoreLogger.LogMessage(otLogMessage("billing result code: ${billingResult.responseCode} // billing result debug message: ${billingResult.debugMessage}", (System.currentTimeMillis() / 1000).toDouble(), logTag, 4))
        }
    }

    /**
     * Registers a subscription purchase with the server and returns the server's error text, or
     * null when the response map has no "error" key. It blocks on the request.
     */
    private fun verifySubscriptionWithOtServers(purchase: Purchase): String? {
        val subscriptionRegister = StoreUrls.androidSubscriptionVerificationUrl("www.", "shop.example", "/store/br5/app/json/store/", "register_subscription")

        val vRequest = FormPostBody(true)

        // An unset buy source is sent as "unknown".
        val signupSourceRaw = otSessionStatus.Instance().GetStateForKey("subscription_buy_source") ?: "unknown"

        // Metadata
        val signupSourceParam = signupSourceRaw
        val purchaseDataParam = purchase.originalJson
        // Comes from the last subscription flow's base plan, and is empty when no flow set one,
        // for example on a restore.
        val subscriptionProductIdParam = mLastBasePlan?.basePlanIdWithPrefix ?: ""
        val platformTokenParam = purchase.purchaseToken
        val packageNameParam = purchase.packageName

        vRequest.addParam(signupSourceParam, signupSource)
        vRequest.addParam(purchaseDataParam, receiptData)
        vRequest.addParam(subscriptionProductIdParam, subscriptionProductId)
        vRequest.addParam(platformTokenParam, platformToken)
        vRequest.addParam(packageNameParam, packageName)

        otLogger.Instance().LogDebug(" ----------------------------------------------------------- ")
        otLogger.Instance().LogDebug(" Post Params")
        otLogger.Instance().LogDebug(" ----------------------------------------------------------- ")
        // Only the parameter names are logged; the values include the purchase token and receipt
        vRequest.params.copyKeys().items.forEach { key ->
            otLogger.Instance().LogDebug("$key")
        }
        otLogger.Instance().LogDebug(" ----------------------------------------------------------- ")

        val webRequest = MeteredRequestSender()

        val req = RequestAuthenticator(HttpMethod.POST, subscriptionRegister, 1)

        req.setBody(vRequest)

        val response = webRequest.execute(req)
        val responseString = response.text

        // The response text goes to Util.parseResponceToMap as it is, even when it is null.
        val map = Util.parseResponceToMap(responseString)

        // Any value under "error" is turned into a string with toString.
        if(map.containsKey("error")) {
            return map["error"].toString()
        }
        return null
    }

    /**
     * Public entry point; the result follows the same rules as the private query below.
     */
    suspend fun getProductDetails(productIds: Collection<String>, type: String) = queryProductDetailsForTypeAsync(billingClient, productIds, type)

    private suspend fun queryProductDetailsForTypeAsync(billingClient: BillingClient?, productIds: Collection<String>, type: String): List<ProductDetails>? {
        // An empty id list returns an empty list without asking Play.
        if (productIds.isEmpty()) {
            return emptyList()
        }
        return suspendCancellableCoroutine { continuation ->
            val productList = productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(type)
                    .build()
            }

            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            if (billingClient != null) {
                // Play's client may answer one query twice, on two threads (an error, then a
                // timeout): only the first answer resumes.
                val answered = java.util.concurrent.atomic.AtomicBoolean(false)
                billingClient.queryProductDetailsAsync(params) { billingResult, productDetails ->
                    val responseCode = billingResult.responseCode

                    if (answered.getAndSet(true)) return@queryProductDetailsAsync
                    // An OK answer with no list gives an empty list, and an error code also gives
                    // an empty list; only a missing client gives null.
                    if (responseCode == BillingResponseCode.OK) {
                        continuation.resume(productDetails.productDetailsList ?: emptyList())
                    } else {
                        CoreLogger.LogError("Error getting product details: $responseCode", logTag)
                        continuation.resume(emptyList())
                    }
                }
            } else if (continuation.isActive) {
                // Null tells callers there is no client, as opposed to an empty answer.
                continuation.resume(null)
            }
        }
    }

    /**
     * Publishes the numeric ids of acknowledged, non-subscription products. It does nothing when
     * billing is not ready, and it may block while reading purchases.
     */
    private fun updateOwnedProducts() {
        if(isGooglePlayBillingAvailable()) {
            val ownedProductIds = mutableSetOf<Long>()
            for (purchase in getAllPurchases()) {
                if (purchase.isAcknowledged) {
                    for (productId in purchase.products) {
                        // Subscription ids are left out, judged by the marketing feed; if the feed
                        // has not loaded, they fall through to toLong below.
                        if (!isProductASubscription(productId)) {
                            try {
                                ownedProductIds.add(productId.toLong())
                            } catch (e: Exception) {
                                CoreLogger.LogError("Cannot convert $productId to long in updateOwnedProducts // ${e.message}", logTag)
                            }
                        }
                    }
                }
            }
            // Replaces the whole set, so products no longer returned by Play disappear from it.
            _ownedInAppProducts.update {
                ownedProductIds
            }
        }
    }

    /**
     * Compares the raw product id string, subscriptions included.
     */
    fun ownsProduct(productId: String): Boolean {
        return ownedProducts().contains(productId)
    }

    /**
     * Returns every product id in acknowledged purchases, subscriptions included. The set is empty
     * when billing is not ready, and the call may block while reading purchases.
     */
    public fun ownedProducts(): Set<String> {
        val allPurchases = HashSet<String>()
        if(isGooglePlayBillingAvailable()) {
            val purchases: MutableList<Purchase> = getAllPurchases()

            for (purchase in purchases) {
                if (purchase.isAcknowledged) {
                    allPurchases.addAll(purchase.products)
                }
            }
        }
        return allPurchases
    }

    /**
     * The response code is ignored: whatever list Play passes is returned. Only a missing client
     * gives null.
     */
    suspend fun queryPurchasesForTypeAsync(type: String): List<Purchase>? = suspendCoroutine { cont ->
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type)
                .build()

        billingClient?.let {
            // Play's client may answer one query twice (an error, then a timeout): only the first answer resumes.
            val answered = java.util.concurrent.atomic.AtomicBoolean(false)
            it.queryPurchasesAsync(queryPurchasesParams) { _, purchases ->
                if (!answered.getAndSet(true)) cont.resume(purchases)
            }
        } ?: run {
            cont.resume(null)
        }
    }

    /**
     * Queries both product types and re-verifies each purchase through the restore path.
     * finishedCallback receives the type name once per answered query, on OK or error, and is
     * never called when there is no client.
     */
    fun restorePurchases(finishedCallback: (String) -> Unit) {
        for (type in types) {
            val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type)
                .build()

            // Each purchase is verified with the server in turn inside this callback, before owned
            // products are refreshed.
            billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    for (purchase in purchases) {
                        handleRestorePurchase(purchase) { }
                    }
                    updateOwnedProducts()
                }
                else {
                    CoreLogger.LogMessage(otLogMessage("billing result code: ${billingResult.responseCode} // billing result debug message: ${billingResult.debugMessage}", (System.currentTimeMillis() / 1000).toDouble(), logTag, 4))
                }
                // Runs after the purchases are handed off; an acknowledgement they started may
                // still be pending.
                finishedCallback(type)
            }
        }
    }

    /**
     * Same server checks as verifyPurchase, but with no analytics and no purchase events. The same
     * two server errors still count as restored.
     */
    private fun restorePurchase(purchase: Purchase): Boolean {
        val productType = determineType(purchase)

        if (productType == BillingClient.ProductType.INAPP) {
            return verifyPurchaseWithOtServers(purchase).first
        }
        var restored = false
        if (productType == BillingClient.ProductType.SUBS) {
            val error = verifySubscriptionWithOtServers(purchase)
            // For example, an ERROR_INVALID_ACCOUNT reply counts as restored, while any other
            // error text does not.
            restored = if (error != null) {
                error == EventPostPurchaseEvent.ERROR_FAILDED_CUSTOMER_REGISTRATION || error == EventPostPurchaseEvent.ERROR_INVALID_ACCOUNT
            } else {
                true
            }
            otSessionStatus.Instance().UpdateMutableStatusItems()
        }
        return restored
    }

    /**
     * Posts the subscription event the UI waits for after registration. The library subscription
     * matching mLastBasePlan's billing id gets the event with the documents it still needs to
     * download. A commentary plan gets it with an empty array, and otherwise a bare event carries
     * the base plan id or -1. Purchases that are not subscriptions post nothing.
     */
    fun purchasedFinished(purchase: Purchase?, upgrade: Boolean) {
        if(purchase != null) {
            // Post event for the successful registration of subscription
            val productId = getFirstProductIdFromPurchase(purchase)
            // The type comes from the purchase's first product id.
            if (productId != null && determineType(productId) == BillingClient.ProductType.SUBS) {
                for (element in otLibrary.getInstance().getSubscriptions().items) {
                    val subscription = element as LibrarySubscription
                    // The library list is scanned in order, so an earlier commentary match below
                    // can be taken before a later billing-id match.
                    if (mLastBasePlan != null && mLastBasePlan?.basePlanId == subscription.GetBillingId() && subscription is RegisteredSubscription) {
                        val docList = subscription.GetDocumentProductIds()

                        val allDescriptionsRegisteredValue = ItemList(Long::class.java)
                        val downloadedObjects = otLibrary.getInstance().getAvailableDocumentIdsAsHashTable()

                        // Keeps only the document ids not already in the library's available set.
                        for (productVal in (docList as ItemList<*>).items) {
                            val documentProductId = productVal as Long
                            if (!downloadedObjects.contains(documentProductId)) {
                                allDescriptionsRegisteredValue.add(documentProductId)
                            }
                        }
                        EventBusIap.getDefault().post(
                            EventPostPurchaseEvent(
                                subscription.getInt64AtColumnNamed("billing_id"),
                                purchase,
                                upgrade,
                                subscription,
                                allDescriptionsRegisteredValue,
                                mLastBasePlan?.trialPeriod != null
                            )
                        )
                        return
                    }

                    // Applies only when the last base plan is a commentary plan and this
                    // subscription's contentType() is 2.
                    val allBasePlanIdForComSubscription = comSubsProductIds.values.flatten()
                    if (allBasePlanIdForComSubscription.contains(mLastBasePlan?.basePlanId ?: -1L) && subscription is RegisteredSubscription
                        && subscription.contentType() == 2
                    ) {
                        EventBusIap.getDefault().post(
                            EventPostPurchaseEvent(
                                subscription.getInt64AtColumnNamed("billing_id"),
                                purchase,
                                upgrade,
                                subscription,
                                ObjectArray(Long::class.java),
                                mLastBasePlan?.trialPeriod != null
                            )
                        )
                        return
                    }
                }

                // Fallback when no library subscription matched; the subscription and document
                // fields are null.
                EventBusIap.getDefault().post(
                    EventPostPurchaseEvent(
                        mLastBasePlan?.basePlanId ?: -1L,
                        purchase,
                        upgrade,
                        null,
                        null,
                        mLastBasePlan?.trialPeriod != null
                    )
                )
            }
        }
    }

    /**
     * Lets library callbacks finish a purchase: both invoke paths call purchasedFinished with the
     * stored purchase and upgrade flag.
     */
    class LibraryUpdateHandler(var purchase: Purchase, var upgrade: Boolean): ResultCallback<Boolean?>, ValueCallback2 {
        override fun invoke(arg: Boolean?) {
            // The Boolean argument is not read.
            purchasedFinished(purchase, upgrade)
        }

        /** The library's sync calls back through ValueCallback2. */
        override fun invoke_3(obj: Any?) {
            // A value that is not a Boolean arrives as null; invoke still runs.
            invoke(obj as? Boolean)
        }
    }

    /**
     * Re-checks Play for a subscription the server reports as expired. It saves basePlan as the
     * last plan, for registration and the purchase event, and then queries subscription purchases.
     */
    fun verifySubscriptionServerSaysExpired(subscriptionId: Long, basePlan: BasePlan, callback: ((Boolean) -> Unit)) {
        mLastBasePlan = basePlan
        val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            .build()

        // With no client, the callback is never called.
        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            onSubscriptionExpiryChecked(callback, subscriptionId, billingResult, purchases)
        }
    }

    /**
     * Runs handlePurchase, with the caller's callback, for each PURCHASED purchase whose first
     * product has the numeric id productID. On OK with no such purchase the callback is not
     * called, and an error code reports false.
     */
    @JvmStatic
    fun onSubscriptionExpiryChecked(function: (Boolean) -> Unit, productID: Long, billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            for (purchase in purchases) {
                val productId = purchase.products.firstOrNull()
                productId?.let {
                    // For example, "subscriptionv2.85712" matches 85712.
                    if(removeSubscriptionPrefix(it) == productID) {
                        // Pending and other states are skipped.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase, function)
                        }
                    }
                }
            }
            // Refreshes owned products even when no purchase matched.
            updateOwnedProducts()
        }
        else {
            // The callback is called before the failure is logged.
            function(false)
            CoreLogger.LogMessage(otLogMessage("billing result code: ${billingResult.responseCode} // billing result debug message: ${billingResult.debugMessage}", (System.currentTimeMillis() / 1000).toDouble(), logTag, 4))
        }
    }

    /**
     * Null until initialize has run.
     */
    fun getBillingClient() : BillingClient? = billingClient

    /**
     * Answers startConnection. On OK it re-verifies earlier purchases, marks billing available,
     * loads the feed after the first run, refreshes owned products and fetches the country. On
     * failure it publishes unavailable billing and an unknown country.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if(billingResult.responseCode == BillingResponseCode.OK) {
            // New installs skip this; verifyPurchases(result, purchases) also depends on
            // newInstall.
            if (!newInstall) {
                // Checks and verifies if there was a problem with any previous purchases
                verifyPurchases()
            }
            MainScope().launch(Dispatchers.IO) {
            }
            // Set after the verification queries are started, but their answers arrive later.
            _billingAvailable.value = true

            // The feed is loaded only once the first run is complete.
            if(FirstRunUtil.getNewFirstRunCompleted()) {
                SubscriptionFeedParser.initializeFeed()
            }

            // May block this thread while it reads purchases.
            updateOwnedProducts()

            getBillingInfo()
        }
        else {
            _billingAvailable.value = false
            _countryCode.value = UNKNOWN_COUNTRY_CODE
        }

        // Runs after both branches, on the IO dispatcher.
        MainScope().launch(Dispatchers.IO) {

            // always called, even if there isn't a working connection
            otLibrary.getInstance().CheckRegisteredSubscriptions(null)
        }
    }

    /**
     * Sends one asynchronous purchase query for each product type; each answer goes to
     * verifyPurchases(result, purchases) separately.
     */
    fun verifyPurchases() {
        for (type in types) {
            val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type)
                .build()

            billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
                verifyPurchases(billingResult, purchases)
            }
        }
    }

    /**
     * Converts Play's country to ISO 3166 alpha-3 and publishes it. For example, "DE" gives "DEU".
     * A failed call leaves countryCode unchanged.
     */
    fun getBillingInfo() {
        billingClient?.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) {
            billingResult: BillingResult,
            billingConfig: BillingConfig? ->

            if (billingResult.responseCode == BillingResponseCode.OK && billingConfig != null) {
                // Declared nullable so the null check and the UNKNOWN_COUNTRY_CODE fallback below
                // can run.
                var countryCode: String? = billingConfig.countryCode
                var iso3CountryCode: String? = null

                if (countryCode != null) {
                    try {
                        if (countryCode.isNotEmpty()) {
                            // Locale throws for codes it has no alpha-3 entry for; that is logged
                            // and the fallback below is used.
                            iso3CountryCode = Locale("", countryCode).getISO3Country()
                        }
                    } catch (e: Exception) {
                        CoreLogger.LogError("problem trying to convert country code $countryCode to 3 character country code", logTag)
                    }
                }

                // When there is no alpha-3 code, "US" becomes "USA", null becomes
                // UNKNOWN_COUNTRY_CODE, and any other code, including an empty one, is published
                // as given.
                if (iso3CountryCode == null) {
                    if (countryCode.equals("US", ignoreCase = true)) {
                        countryCode = "USA"
                    } else if (countryCode == null) {
                        countryCode = UNKNOWN_COUNTRY_CODE
                    }
                    iso3CountryCode = countryCode
                }

                // Overwrites any earlier value, including UNKNOWN_COUNTRY_CODE from a failed
                // setup.
                _countryCode.update {
                    iso3CountryCode
                }
            }
        }
    }

    /**
     * Leaves billingAvailable and countryCode as they are; the client was built with
     * enableAutoServiceReconnection.
     */
    override fun onBillingServiceDisconnected() {
    }

}

/*
 * Decides which variant of a first-run subscription experiment the user sees and, when eligible,
 * registers a subscription endowment for the translations picked during first run. All state lives
 * in this singleton. fetch sets variant, noteCreatedNewAccount enables eligibility, and
 * markForRegistration sets a one-shot flag that registerIfNeeded consumes. Eligibility needs
 * noteCreatedNewAccount to have run and a device language code starting with "en" (case ignored),
 * so that call must come before fetch or registration. Each wait on the experiment service or the
 * server gives up after two seconds.
 */
package quabevio.melvovio.firstRun.repos

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import core.otBook.library.otLibrary
import core.otFoundation.analytics.otAnalyticsManager
import core.otFoundation.device.otDevice
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import unnamed.EndowmentResult
import unnamed.FormPostBody
import unnamed.ItemList
import unnamed.MeteredRequestSender
import unnamed.TextString
import unnamed.HttpMethod
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls
import unnamed.RegisterCallback
import unnamed.ResultCallback
import unnamed.ValueCallback2

object FirstRunEndowmentSubscriptionAd {
    private const val REGISTER_TIMEOUT_SECONDS = 2
    private const val FETCH_TIMEOUT_SECONDS = 2

    /**
     * Null until fetch or assignNotTrackedLocally runs; once fetch returns, it equals fetch's
     * return value on every path.
     */
    var variant: Int? = null
        private set
    var createdNewAccount = false
        private set
    var purchasedSubscription = false
        private set
    var shouldRegisterEndowment = false
        private set

    /**
     * The callback maps a null value to 0, so the only other outcomes are ineligibility or a
     * timeout, and both return the value assignNotTrackedLocally stores.
     */
    suspend fun fetch(): Int? {
        if (!isEligibleForEndowmentExperiment()) {
            assignNotTrackedLocally()
            return 2026102799
        }

        val fetched = withTimeoutOrNull(FETCH_TIMEOUT_SECONDS.seconds) {
            suspendCancellableCoroutine<Int?> { continuation ->
                otAnalyticsManager.Instance().GetExperimentVariant(
                    20261027,
                    ValueCallback2 { value ->
                        if (continuation.isActive) {
                            continuation.resume(value as Int? ?: 0)
                        }
                    }
                )
            }
        }

        // Null here can only mean the two-second timeout expired, because the callback never
        // resumes with null.
        if (fetched == null) {
            assignNotTrackedLocally()
            return 2026102799
        }

        variant = fetched
        return fetched
    }

    fun assignNotTrackedLocally() {
        // Forces the not-tracked variant locally for the experiment.
        otAnalyticsManager.Instance().ForceVariantLocally(
            20261027,
            2026102799
        )
        variant = 2026102799
    }

    /**
     * Only this one id returns true, so the forced variant and 0 from a null callback both return
     * false.
     */
    fun showsSubscriptionPurchase(variantId: Int): Boolean {
        return variantId == 2026102701
    }

    fun noteCreatedNewAccount() {
        createdNewAccount = true
    }

    /**
     * A purchase clears any pending registration, so registerIfNeeded returns early afterwards.
     */
    fun noteSubscriptionPurchased() {
        purchasedSubscription = true
        shouldRegisterEndowment = false
        QuabeVioDataStore.setEndowmentWelcomeNeedsToShow(
            QuabeVioApplication.getInstance(),
            true
        )
        FirstRunUtil.setTutorialCompletedStatus(true)
    }

    fun markForRegistration() {
        // Has no effect after a purchase or for an ineligible user.
        if (!purchasedSubscription && isEligibleForEndowmentExperiment()) {
            shouldRegisterEndowment = true
        }
    }

    fun assignNotTrackedAndMarkForRegistration() {
        assignNotTrackedLocally()
        markForRegistration()
    }

    fun isEligibleForEndowmentExperiment(): Boolean {
        if (!createdNewAccount) {
            return false
        }

        return TextString(otDevice.getInstance().languageCode()).startsWithIgnoreCase("en")
    }

    suspend fun registerIfNeeded(preferredProductId: Long, selectedProductIds: List<Long>) {
        // Runs only when the flag is set, no purchase happened and the user is still eligible.
        if (purchasedSubscription || !shouldRegisterEndowment || !isEligibleForEndowmentExperiment()) {
            return
        }

        // The flag is cleared before any early return or wait, so each marking allows at most one
        // attempt, even if it times out.
        shouldRegisterEndowment = false
        // With preferred 0 and selected [5, 7], firstChoice is 5. With preferred 0 and an empty
        // list, the method returns without registering, and the flag stays cleared.
        val firstChoice = if (preferredProductId > 0L) preferredProductId else selectedProductIds.firstOrNull() ?: return
        // Moves firstChoice to the front: preferred 7 with [5, 7, 9] gives [7, 5, 9], and
        // preferred 3 gives [3, 5, 7, 9]. remove drops only the first match.
        val orderedIds = selectedProductIds.toMutableList().apply {
            remove(firstChoice)
            add(0, firstChoice)
        }
        val orderedProductIds = ItemList(Long::class.java)
        for (productId in orderedIds) {
            orderedProductIds.add(productId)
        }

        // A timeout returns silently. A late callback still runs the welcome and feed steps,
        // because only the resume is guarded.
        withTimeoutOrNull(REGISTER_TIMEOUT_SECONDS.seconds) {
            suspendCancellableCoroutine<Unit> { continuation ->
                otLibrary.getInstance().ListenForRegisterEndowment(
                    firstChoice,
                    orderedProductIds,
                    ResultCallback<EndowmentResult?> { value ->
                        // Only adopt the endowment welcome when the registration returned a result.
                        if (value != null) {
                            QuabeVioDataStore.setEndowmentWelcomeNeedsToShow(
                                QuabeVioApplication.getInstance(),
                                true
                            )
                            FirstRunUtil.setTutorialCompletedStatus(true)
                            // Load the subscription feed after a successful endowment.
                            MainViewFirstLaunchRepo.getNextFirstLaunchAction()
                            SubscriptionFeedParser.initializeFeed()
                        }
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                )
            }
        }
    }

    // Sends the endowment registration request with the preferred and selected translations.
    private fun otLibrary.ListenForRegisterEndowment(
        firstTranslation: Long,
        otherTranslations: ItemList<*>?,
        callback: ResultCallback<EndowmentResult?>
    ) {
        // The preferred translation is always sent as its own parameter, apart from the joined
        // list.
        val params = FormPostBody(true).apply {
            addLongParam(firstTranslation, "preferredTranslation")
            // The joined list is omitted when it is null or empty. From registerIfNeeded it always
            // holds at least firstChoice.
            if (otherTranslations != null && otherTranslations.items.size > 0) {
                addParam(TextString.joinLongs(otherTranslations), "first_run_selected")
            }
        }
        val url = ServiceUrls.buildUrl("www.", "bible-app.example", "/store/br5/app/json/store/", "register_subscription_endowment")
        val request = RequestAuthenticator(HttpMethod.POST, url, 1)
        request.setBody(params)
        MeteredRequestSender().executeAsync(request, RegisterCallback(this, firstTranslation, callback))
    }

}

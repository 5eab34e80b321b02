/*
 * Keeps one StateFlow for the purchase screen. It starts at SERVER_FEED_LOADING with no price.
 * Three sources change it: the feature feed callback, a price lookup on the IO dispatcher, and
 * paid-feature refreshes from core notifications or matching purchase events. The screen's buttons
 * call back through function references stored in that state. Every listener registered in init is
 * released in onCleared, so the two must stay paired.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.LaunchPurchaseEnhancedNotesBillingFlow
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel
import quabevio.melvovio.fragments.annotations.repo.EnhancedNotesCoreNotificationListener
import quabevio.melvovio.fragments.annotations.repo.EnhancedNotesPurchaseRepo
import quabevio.melvovio.fragments.subscriptions.repo.FeatureMarketingFeed
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPurchase
import quabevio.melvovio.util.OTBridgeObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * Backs the enhanced notes purchase screen: loads the feature feed and the product's price, and
 * reads the purchase/trial state from the paid features (EnhancedNotesPurchaseRepo), again each
 * time the core posts "PaidFeaturesUpdated" or a purchase of the product arrives.
 */
class EnhancedNotesPurchaseViewModel(private val launchSource: LaunchSource) : ViewModel() {

    /**
     * Price starts empty and the purchase flag starts false. The click callbacks are bound here so
     * that the state model carries them to the UI.
     */
    private val _enhancedNotesPurchaseStateModel = MutableStateFlow(
        EnhancedNotesPurchaseStateModel(
            purchaseStateEnum = EnhancedNotesPurchaseStateEnum.SERVER_FEED_LOADING,
            feedFeatureContentDescription = null,
            price = "",
            purchaseOrTrialStarted = false,
            launchSource = launchSource,
            onTrialClicked = ::onTrialClicked,
            onPurchaseClicked = ::onPurchaseClicked,
        )
    )
    val enhancedNotesPurchaseStateModel: StateFlow<EnhancedNotesPurchaseStateModel> = _enhancedNotesPurchaseStateModel.asStateFlow()

    /**
     * Once registered in init, this routes core notifications to onPaidFeaturesUpdated.
     */
    private val enhancedNotesCoreNotificationListener = EnhancedNotesCoreNotificationListener(::onPaidFeaturesUpdated)

    init {
        EnhancedNotesPurchaseRepo.fetchEnhancedNotesFeatureManager()
        EnhancedNotesPurchaseRepo.getMarketingFeatureFeed(::onMarketingFeedLoaded)
        // If no price is cached after the lookup, the price stays an empty string.
        viewModelScope.launch(Dispatchers.IO) {
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(listOf(ENHANCED_NOTES_PRODUCT_ID))
            val price = AmazonAndGooglePlayPriceTracker.lookupCachedPrice(ENHANCED_NOTES_PRODUCT_ID) ?: ""
            _enhancedNotesPurchaseStateModel.update { it.copy(price = price) }
        }
        EventBusIap.getDefault().register(this)
        // The bridge must be set before registering, since notifications go through it.
        enhancedNotesCoreNotificationListener.coreBridge = OTBridgeObject(enhancedNotesCoreNotificationListener)
        enhancedNotesCoreNotificationListener.registerForNotifications()
    }

    /**
     * A feed with no description counts as a failed load and shows SERVER_FEED_ERROR. Otherwise
     * the current purchase state is read from the paid features.
     */
    private fun onMarketingFeedLoaded(featureMarketingFeed: FeatureMarketingFeed) {
        val description = featureMarketingFeed.featureContentDescription
        _enhancedNotesPurchaseStateModel.update {
            it.copy(
                feedFeatureContentDescription = description,
                purchaseStateEnum = if (description == null) EnhancedNotesPurchaseStateEnum.SERVER_FEED_ERROR
                                    else EnhancedNotesPurchaseRepo.getPurchaseStateEnum()
            )
        }
    }

    /** Reads the state again; a purchase or trial that took effect while shown closes the screen. */
    private fun onPaidFeaturesUpdated() {
        _enhancedNotesPurchaseStateModel.update {
            // Until the feed has loaded with a description, refreshes are ignored, so the loading
            // or error state is not overwritten.
            if (it.feedFeatureContentDescription == null) return@update it
            val stateEnum = EnhancedNotesPurchaseRepo.getPurchaseStateEnum()
            // The flag latches. Once true it stays true, and it becomes true only when the state
            // changes into PURCHASED or IN_TRIAL. For example, any other state changing to
            // IN_TRIAL sets it, but IN_TRIAL staying IN_TRIAL does not.
            val started = it.purchaseOrTrialStarted || (stateEnum != it.purchaseStateEnum &&
                    (stateEnum == EnhancedNotesPurchaseStateEnum.PURCHASED || stateEnum == EnhancedNotesPurchaseStateEnum.IN_TRIAL))
            it.copy(purchaseStateEnum = stateEnum, purchaseOrTrialStarted = started)
        }
    }

    private fun onTrialClicked() {
        // The state is read again right after the trial is started.
        EnhancedNotesPurchaseRepo.startNotesTrial()
        onPaidFeaturesUpdated()
    }

    private fun onPurchaseClicked() {
        // Only a Url launch is reported as inapp_url, and NoteScreen reports editor. If the event
        // bus is null, nothing is posted.
        val source = if (launchSource == LaunchSource.Url) "inapp_url" else "editor"
        AnnotationsEventBus.getDefault()?.post(LaunchPurchaseEnhancedNotesBillingFlow(ENHANCED_NOTES_PRODUCT_ID.toString(), source))
    }

    @Subscribe
    fun onEvent(event: EventPurchase) {
        // Purchase product ids are strings, so the numeric id is converted before the check.
        // Purchases of other products are ignored.
        if (event.purchase.products.contains(ENHANCED_NOTES_PRODUCT_ID.toString())) {
            EnhancedNotesPurchaseRepo.fetchEnhancedNotesFeatureManager()
            // The feature manager is fetched again first, and then the state is read again on the
            // main dispatcher.
            viewModelScope.launch(Dispatchers.Main) { onPaidFeaturesUpdated() }
        }
    }

    override fun onCleared() {
        // Undoes both registrations made in init.
        EventBusIap.getDefault().unregister(this)
        enhancedNotesCoreNotificationListener.unregisterForNotifications()
        super.onCleared()
    }

    companion object {
        /** The product id (and paid feature id) of enhanced notes. */
        const val ENHANCED_NOTES_PRODUCT_ID = 80692L

        enum class LaunchSource { Url, NoteScreen }
    }
}

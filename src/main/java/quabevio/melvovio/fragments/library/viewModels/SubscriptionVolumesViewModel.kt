/*
 * Publishes, as a StateFlow for the UI, which volumes a subscription found by billing id has
 * locked in and how many selection slots are still open. On creation it registers for library
 * notifications and reloads. A reload marks the state as loading, posts an authenticated request
 * on the IO dispatcher, parses the "subscription" JSON and turns each selection id into a library
 * item. Certain library change events and each lifecycle resume trigger another reload. Every
 * state write goes through updateStateModel, which merges only the arguments that are not null.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.logging.CoreLogger

import core.otBook.library.otLibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.CachedHttpResponse
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.JsonObjectWrapper
import unnamed.LibrarySubscription
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls
import unnamed.Subscription2
import unnamed.StringListHolder as otLibraryChangedEventArgs

class SubscriptionVolumesViewModel(val productId: Long) : ViewModel(), DefaultLifecycleObserver {
    /**
     * Events arrive on the IO dispatcher within viewModelScope. The listener is registered in init
     * and unregistered in onCleared.
     */
    private val libraryCoreNotificationListener = LibraryCoreNotificationListener(::onLibraryChangeEvent, scope = viewModelScope, dispatcher = Dispatchers.IO)
    /**
     * Resolved once, at construction. reload sends its object id, or -1 when no Subscription2
     * matches, while onVolumesStateChanged queries again each time.
     */
    private val librarySub: Subscription2? = Subscription2.findByBillingId(this.productId, otLibrary.getInstance()).firstOrNull() as? Subscription2
    /**
     * The state starts as loading, with no volumes and zero open slots. Grid mode and view mode
     * are read from preferences only once.
     */
    private val _volumesStateModel: MutableStateFlow<LibrarySubscriptionVolumesStateModel> =
        MutableStateFlow(
            LibrarySubscriptionVolumesStateModel(
                librarySub,
                emptyList(),
                loading = true,
                openSlots = 0L,
                subExpired = false,
                isGrid = LibraryPreferences.LIBRARY_IS_GRID.getBoolean(QuabeVioApplication.getInstance()),
                libraryViewMode = LibraryViewModeEnum.getFromId(LibraryPreferences.LIBRARY_VIEW_MODE.getInt(QuabeVioApplication.getInstance())),
                timerExpiredReadyForNewSelection = ::onVolumesStateInit
            )
        )

    val volumesStateModel = _volumesStateModel.asStateFlow()

    /**
     * Runs after the fields above are initialized, which matters because reload reads librarySub
     * and the state flow.
     */
    init {
        libraryCoreNotificationListener.registerForNotifications()
        reload()
    }

    /**
     * Handed to the state model as the timer callback. It sets loading and starts a library sync
     * whose result goes to onVolumesStateChanged.
     */
    private fun onVolumesStateInit()
    {
        updateStateModel(true)
        otLibrary.getInstance().startSync(true) { success ->
            onVolumesStateChanged(success as Boolean?)
        }
    }
    /**
     * Clears loading and sets subExpired only when the subscription is gone or invalid. Otherwise
     * the state is left as it is.
     */
    fun onVolumesStateChanged(success: Boolean?) {
        val sub = Subscription2.findByBillingId(this.productId, otLibrary.getInstance()).firstOrNull()
        if(sub == null || (sub is Subscription2 && !sub.IsValid()))
            updateStateModel(false, subExpired = true)
    }

    private fun onLibraryChangeEvent(list: otLibraryChangedEventArgs) {
        // Library change event types that require reloading the volumes
        when(list.position) {
            28, 29, 31 -> reload()
        }
    }

    private fun reload()
    {
        updateStateModel(true)
        // The request runs on IO, and its callback feeds handleSubscriptionResponse.
        // MutableStateFlow.update applies each change atomically, so writes from different threads
        // are not lost.
        viewModelScope.launch(Dispatchers.IO) {
            val body = FormPostBody(true)
            val sender = MeteredRequestSender()
            val request = RequestAuthenticator(HttpMethod.POST, ServiceUrls.getSubscriptionUrl(librarySub?.GetObjectId() ?: -1L), 1)
            request.setBody(body)
            sender.executeAsync(request) { response ->
                handleSubscriptionResponse(response as CachedHttpResponse?)
            }
        }
    }

    private fun handleSubscriptionResponse(cachedResponse: CachedHttpResponse?) {
        try {
            // A null response, malformed JSON or a missing key all land in the catch. The catch
            // clears loading but keeps the previous volumes and slot count.
            val subscriptionJson = LibrarySubscription.parse(JsonObjectWrapper(JSONObject(cachedResponse!!.getText())).GetObject("subscription"))

            val rawSelections = subscriptionJson.currentSelections

            // Each id is looked up in the cache, or else created and added to it. mapNotNull drops
            // any id for which both return null.
            val selectedVolumes =
                rawSelections?.mapNotNull { (LibraryItemsCache.getLibraryItem(it as Long) ?: LibraryItemsCache.createLibraryItemFromProductIdAndAddToCache(it)) }
                    ?.toMutableList() ?: mutableListOf()
            // For example, 5 slots with 3 selections leaves 2 open, and with no selections list
            // all 5 are open.
            val openSlots = subscriptionJson.selectionSlotCount - (rawSelections?.size() ?: 0)
            updateStateModel(false, selectedVolumes, openSlots)
        } catch(e: Exception) {
            updateStateModel(false)
            CoreLogger.LogMessage("error trying to get products locked in: ${e.message}", "SUB", 4)
        }
    }
    /**
     * Null arguments keep their current values, so updateStateModel(true) changes only loading.
     */
    private fun updateStateModel(loading: Boolean? = null, volumeItems: List<ILibraryItem>? = null, openSlots: Long? = null, subExpired: Boolean? = null){
        _volumesStateModel.update { currentState ->
            currentState.copy(
                loading = loading ?: currentState.loading,
                volumesLockedIn = volumeItems ?: currentState.volumesLockedIn,
                openSlots = openSlots ?: currentState.openSlots,
                subExpired = subExpired ?: currentState.subExpired
            )
        }
    }

    /**
     * Unregisters the listener so that library events no longer trigger reloads once the view
     * model is cleared.
     */
    public override fun onCleared() {
        libraryCoreNotificationListener.unregisterAndClearBridge()
    }
    /**
     * Volumes are fetched again each time an observed lifecycle owner resumes.
     */
    override fun onResume(owner: LifecycleOwner) {
        reload()
    }
}

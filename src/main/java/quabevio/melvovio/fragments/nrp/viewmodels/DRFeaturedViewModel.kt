/*
 * Keeps the daily-reading screen state (my plans, featured sections, plan display mode) in one
 * StateFlow, filled by background repo loads that start at construction and rerun when EventBus
 * reports a plan created or removed. The display mode is a Flow read from the preferences
 * DataStore, so toggling only writes the new id and the Flow delivers it. A missing-template
 * request records the template id, keeps a single listener, and starts a download on IO. Its
 * callbacks reset that record and emit one-shot events to open a schedule or report failure, and
 * onCleared tears down the listener and the subscription.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment
import quabevio.melvovio.fragments.nrp.data.MyPlansListTypeEnum
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.repo.FeaturedPlansRepo
import quabevio.melvovio.fragments.nrp.stateModels.DRFeaturedStateModel
import quabevio.melvovio.fragments.nrp.util.TemplateDownloadListener

import core.otFoundation.analytics.AnalyticsParam

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

import org.greenrobot.eventbus.Subscribe

import unnamed.DownloadManager2
import unnamed.DailyReadingManager
import unnamed.TemplateDownloadManager

class DRFeaturedViewModel : ViewModel() {
    private val featuredPlansRepo = FeaturedPlansRepo()

    /**
     * Zero means no download is pending; callbacks compare their own id against this to drop
     * results of a replaced or cancelled request.
     */
    private var downloadingTemplateId: Long = 0
    /**
     * At most one listener is kept; each new request unregisters the previous one.
     */
    private var downloadListener: TemplateDownloadListener? = null

    /**
     * Both loading flags start true and myPlans starts null until the first refresh fills them;
     * the display mode defaults to PAGING when the preference is unset. Toggling maps LIST to
     * PAGING and anything else to LIST, logged as "list" or "grid".
     */
    private val _stateModel = MutableStateFlow(
        DRFeaturedStateModel(
            loadingMyPlans = true,
            loadingFeaturedPlans = true,
            myPlansListType = getQuabeVioDataStore(QuabeVioApplication.getInstance()).data.map { prefs ->
                prefs[QuabeVioDataStore.DR_MY_PLANS_LIST_TYPE]?.let { MyPlansListTypeEnum.getFromId(it) }
                    ?: MyPlansListTypeEnum.PAGING
            },
            myPlans = null,
            featuredSections = emptyList(),
            onToggleMyPlansListType = { currentListType ->
                val newListType = if (currentListType == MyPlansListTypeEnum.LIST)
                    MyPlansListTypeEnum.PAGING
                else
                    MyPlansListTypeEnum.LIST

                AnalyticsDelegate.logEvent(
                    "daily_reading", "switch_plans_display",
                    AnalyticsParam(
                        "new_mode",
                        if (newListType == MyPlansListTypeEnum.LIST) "list" else "grid"
                    )
                )

                viewModelScope.launch {
                    // The state is not changed here; the stored id reaches the UI through the
                    // myPlansListType Flow built above.
                    val context = QuabeVioApplication.getInstance()
                    val dataStore = getQuabeVioDataStore(context)
                    dataStore.edit { prefs ->
                        prefs[QuabeVioDataStore.DR_MY_PLANS_LIST_TYPE] = newListType.id
                    }
                }
            },
            onDownloadMissingTemplate = { planItem ->
                downloadMissingTemplateAndOpenSchedule(planItem)
            },
        )
    )
    val stateModel: StateFlow<DRFeaturedStateModel> = _stateModel.asStateFlow()

    /**
     * The single extra buffer slot lets emit return without waiting on a slow collector; with no
     * collector and no replay the value is dropped.
     */
    private val _openSchedulePlanId = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    val openSchedulePlanId: SharedFlow<Long> = _openSchedulePlanId.asSharedFlow()

    private val _downloadFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val downloadFailed: SharedFlow<Unit> = _downloadFailed.asSharedFlow()

    init {
        // Registration here must stay paired with the unregister in onCleared, or the bus keeps
        // delivering to a cleared view model.
        EventBusRP.getDefault().register(this)

        AnalyticsDelegate.logEvent("daily_reading", "open")
        refreshMyPlans()
        refreshFeaturedPlans()
    }

    private fun clearDownloadListener() {
        downloadListener?.unregister()
        downloadListener = null
    }

    /**
     * The plan row must carry the template and product id columns; for example a product id of 0
     * falls through to a template download by id.
     */
    fun downloadMissingTemplateAndOpenSchedule(planItem: DRPlanItem) {
        val templateId = planItem.readingPlan.getInt64AtColumnNamed("reading_template_id")
        val productId = planItem.readingPlan.getInt64AtColumnNamed("template_product_id")

        downloadingTemplateId = templateId
        clearDownloadListener()
        val listener = TemplateDownloadListener(
            templateId,
            object : TemplateDownloadListener.Callback {
                override fun onDownloadSuccess() {
                    // Ignore callbacks for a template that is no longer being downloaded
                    if (downloadingTemplateId != templateId) {
                        return
                    }
                    // Resetting before launching makes a repeated success or failure callback
                    // return early.
                    downloadingTemplateId = 0
                    clearDownloadListener()

                    viewModelScope.launch(Dispatchers.Main) {
                        // If the download produced a local plan for this template, its id is
                        // opened; otherwise the id of the plan that was tapped is used.
                        val localReadPlan = withContext(Dispatchers.IO) {
                            DailyReadingManager.getInstance().findPlanByTemplateId(templateId)
                        }
                        val openedPlanId = (localReadPlan ?: planItem.readingPlan).GetObjectId()
                        _openSchedulePlanId.emit(openedPlanId)
                    }
                }

                override fun onDownloadFailure() {
                    if (downloadingTemplateId != templateId) {
                        return
                    }
                    downloadingTemplateId = 0
                    clearDownloadListener()

                    // Uses the scope's default main dispatcher, so the UI collects the failure on
                    // the main thread.
                    viewModelScope.launch {
                        _downloadFailed.emit(Unit)
                    }
                }
            }
        )
        // The listener is registered before the download starts, so a download that finishes at
        // once still reaches the callbacks.
        listener.register()
        downloadListener = listener

        viewModelScope.launch(Dispatchers.IO) {
            // A positive product id downloads the whole product; otherwise only the template is
            // requested.
            if (productId > 0) {
                DownloadManager2.getInstance().downloadProduct(productId, true)
            }
            else {
                TemplateDownloadManager.getInstance().requestTemplateDownload(templateId)
            }
        }
    }

    override fun onCleared() {
        // Clearing the id first makes any callback still arriving after teardown return early.
        downloadingTemplateId = 0
        clearDownloadListener()
        EventBusRP.getDefault().unregister(this)
        super.onCleared()
    }

    @Subscribe
    fun onEvent(event: ReadingPlanCreated) {
        refreshMyPlans()
    }

    fun refreshFeaturedPlans() {
        viewModelScope.launch(Dispatchers.IO) {
            val featuredPlans = featuredPlansRepo.getFeaturedPlans()
            // update retries its change atomically and copy touches only the featured fields, so a
            // concurrent my-plans refresh keeps its own fields.
            _stateModel.update { it.copy(loadingFeaturedPlans = false, featuredSections = featuredPlans) }
        }
    }

    fun refreshFeaturedRepeatCounts() {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty section list is returned as-is; otherwise only DRTemplateItem entries get a
            // recomputed repeatCount, and other item types pass through unchanged.
            _stateModel.update { current ->
                if (current.featuredSections.isEmpty()) {
                    current
                } else {
                    current.copy(
                        featuredSections = current.featuredSections.map { section ->
                            section.copy(
                                items = section.items.map { item ->
                                    when (item) {
                                        is DRTemplateItem -> item.copy(
                                            repeatCount = DRTemplateItem.repeatCountFor(item.templateId)
                                        )
                                        else -> item
                                    }
                                }
                            )
                        }
                    )
                }
            }
        }
    }

    fun refreshMyPlans() {
        viewModelScope.launch(Dispatchers.IO) {
            val myPlansSection = featuredPlansRepo.myPlansSection()
            // Setting loadingMyPlans false together with the result keeps the loading flag and
            // data consistent in one emission.
            _stateModel.update { it.copy(loadingMyPlans = false, myPlans = myPlansSection) }
        }
    }

    @Subscribe
    fun onEvent(event: ReadingPlanInfoFragment.ReadingPlanRemoved) {
        refreshMyPlans()
    }
}

/*
 * Drives a reading-plan template detail screen. On creation it publishes a hero image URL, then
 * loads the local template entry and the web template details off the main thread and merges them
 * into one state flow. If neither a local template nor a product id is known, it registers a
 * download listener and requests the template. A finished download reloads the local entry and
 * republishes; a failed one first tries to show an unowned store product, and otherwise emits on
 * downloadFailed. The start action either opens the store page or creates a plan from the local
 * template and passes navigation data to onNavigateAfterStart. readingTemplate and webTemplate are
 * shared fields read by publishState and resolvedProductId, so they must be set before publishing.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.stateModels.DRTemplateDetailStateModel
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.fragments.nrp.util.TemplateDownloadListener
import quabevio.melvovio.fragments.nrp.views.navigation.StartPlanNavResult
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.logging.otSessionStatus
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlin.coroutines.resume
import unnamed.TextString
import unnamed.ServiceUrls
import unnamed.DailyReadingAssignment
import unnamed.TemplateDay
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry
import unnamed.TemplateDownloadManager
import unnamed.DailyReadingTemplates
import unnamed.ValueCallback2

/**
 * productIdHint is used only when the web template reports no positive product id.
 * onNavigateAfterStart receives the created plan's data once a plan has been started.
 */
class DRTemplateDetailViewModel(
    private val templateId: Long,
    private val productIdHint: Long = 0L,
    private val onNavigateAfterStart: (StartPlanNavResult) -> Unit = {},
) : ViewModel() {

    // The local entry decides the start action: while it is null, starting can only open the store
    // or do nothing.
    private var readingTemplate: ReadingTemplateEntry? = null
    // Supplies title, publisher, description and the preferred product id, all ahead of the local
    // entry.
    private var webTemplate: DailyReadingTemplates? = null

    // Starts with loading true and the start callback already bound, so the screen has a working
    // button reference before any data arrives.
    private val _stateModel = MutableStateFlow(emptyState())
    val stateModel: StateFlow<DRTemplateDetailStateModel> = _stateModel.asStateFlow()

    // With no replay, a failure emitted while nothing collects is not redelivered later. The
    // single extra slot lets one event wait for a slow collector without suspending the emitter.
    private val _downloadFailed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val downloadFailed: SharedFlow<Unit> = _downloadFailed.asSharedFlow()

    init {
        // Prefetch the hero blur and publish the hero URL before the template data loads.
        val heroUrl = ServiceUrls.getPlanImageUrl(0, templateId)
        // A blank URL skips the blur prefetch, and heroUrl keeps its empty initial value until
        // publishState recomputes it.
        if (heroUrl.isNotBlank()) {
            ReadingPlanBlurCache.prefetch(QuabeVioApplication.getInstance(), heroUrl)
            _stateModel.update { it.copy(heroUrl = heroUrl) }
        }

        load()
    }

    private fun emptyState() = DRTemplateDetailStateModel(
        loading = true,
        title = "",
        publisher = "",
        description = "",
        dayCountLabel = "",
        heroUrl = "",
        dayOneAssignmentTitles = emptyList(),
        repeatCount = 0,
        isGetNow = false,
        startButtonEnabled = false,
        onStartReading = ::onStartReading,
    )

    // Turns the callback into a suspend call. The isActive check avoids resuming a continuation
    // that has already been cancelled. The coroutine stays suspended until the callback runs or
    // viewModelScope is cancelled.
    private suspend fun fetchWebTemplate(id: Long): DailyReadingTemplates? {
        return suspendCancellableCoroutine { cont ->
            DailyReadingTemplates.fetchTemplateDetails(1, id, ValueCallback2 { template ->
                if (cont.isActive) cont.resume(template as DailyReadingTemplates?)
            })
        }
    }

    private fun load() {
        viewModelScope.launch {
            _stateModel.update { it.copy(loading = true) }

            // The local lookup finishes before the web fetch starts, and both must finish before
            // any decision is made.
            readingTemplate = withContext(Dispatchers.IO) {
                DailyReadingManager.getInstance().findTemplateById(templateId) as ReadingTemplateEntry?
            }
            webTemplate = withContext(Dispatchers.IO) {
                fetchWebTemplate(templateId)
            }

            // With a product or a local template the detail can be shown right away;
            // otherwise the template has to be downloaded first.
            if (resolvedProductId() != 0L || readingTemplate != null) {
                // Loading ends here. A product without a local template is shown as a purchasable
                // item rather than waiting for a download.
                publishState(isLoading = false)
            } else {
                publishState(isLoading = true)
                // publishState has already shown what is known, with loading still true, so
                // partial web details appear while the download runs.
                startTemplateDownload()
            }
        }
    }

    // Reads the titles of the first day's assignments. A null template, day or assignment list, or
    // an empty list, each give an empty result. Blank titles become "Assignment", so three items
    // with a blank middle title give ["A", "Assignment", "C"].
    private fun loadDayOneAssignmentTitles(template: ReadingTemplateEntry?): List<String> {
        if (template == null) return emptyList()
        val firstDay = template.dayAt(0) ?: return emptyList()
        val assignments = (firstDay as TemplateDay).loadAssignments() ?: return emptyList()
        val activities = assignments.items
        if (activities.isEmpty()) return emptyList()
        val titles = ArrayList<String>(activities.size)
        for (a in activities) {
            var title = (a as DailyReadingAssignment).getTitleText(true) ?: ""
            if (title.isBlank()) title = "Assignment"
            titles.add(title)
        }
        return titles
    }

    // Priority order: with a positive product id and no local template, it opens the store; with
    // neither, it does nothing; otherwise it creates a plan.
    private fun onStartReading() {
        val created = readingTemplate
        val productIdToBuy = resolvedProductId()
        if (productIdToBuy > 0L && created == null) {
            openStore(productIdToBuy)
            return
        }
        if (created == null) return

        AnalyticsDelegate.logEvent(
            "daily_reading",
            "started_new_plan",
            AnalyticsParam("template_id", created.id),
        )

        viewModelScope.launch {
            // The displayed title wins, so a web title overrides the local entry's own title for
            // the plan name.
            val name = _stateModel.value.title.ifBlank {
                created.getTitle()?.value ?: ""
            }
            // A null plan ends the action with no event, error or navigation.
            val plan = withContext(Dispatchers.IO) {
                ReadingPlan2.createFromTemplate(TextString(name), created)
            } ?: return@launch

            // The plan's template id is checked against actual installation. If that fails, a
            // download failure is emitted and the creation event and navigation are skipped.
            val reallyInstalled = withContext(Dispatchers.IO) {
                NrpUtil.isTemplateReallyInstalled(plan.getInt64AtColumnNamed("reading_template_id"))
            }
            if (!reallyInstalled) {
                _downloadFailed.emit(Unit)
                return@launch
            }

            EventBusRP.getDefault().post(ReadingPlanCreated())

            val isEditorsPick = created.isEditorsPick()
            val startDateFree = !plan.isLockedToCalendar()

            // Only plans that are not editor's picks and not locked to the calendar get a start
            // date applied and saved here.
            if (!isEditorsPick && startDateFree) {
                withContext(Dispatchers.IO) {
                    plan.applyStartDate()
                    plan.Save()
                }
            }

            // canBeCalendarLocked is true exactly when the plan was locked to the calendar.
            onNavigateAfterStart(
                StartPlanNavResult(
                    planId = plan.GetObjectId(),
                    templateId = created.id,
                    heroUrl = _stateModel.value.heroUrl,
                    hasBibleReadings = created.hasLocationAssignments(),
                    canBeCalendarLocked = !startDateFree,
                )
            )
        }
    }

    // The `!!` throws if the application instance is null. The session key is logged before
    // launching so the store can read the source.
    private fun openStore(productId: Long) {
        val app = QuabeVioApplication.getInstance()

        otSessionStatus.Instance().LogStateForKeyAsString(
            "store_button_source",
            "daily_reading_devotional"
        )
        StoreLauncher.launchStore(
            app!!,
            StoreScreenRoutes.StoreProductPage.withArgs(
                productId,
                ProductFormEnum.UNKNOWN,
                ProductPageTypeEnum.DEFAULT,
                ProductDetailSourceEnum.READING_PLAN_TEMPLATE_DEVOTIONAL.analyticName,
                templateId.toString()
            ),
            storeButtonSource = "reading_template_devotional",
            launchAsNewTask = true,
        )
    }

    // Each text field prefers the web template's value, then the local entry's, then an empty
    // string. With grouping from the pattern, 1234 days is formatted as 1,234 in a comma locale
    // and placed into the localized days string; zero days gives an empty label.
    private suspend fun publishState(isLoading: Boolean) = withContext(Dispatchers.IO) {
        val template = webTemplate
        val config = readingTemplate
        val localizeCtx: Context = QuabeVioApplication.getInstance()

        val title = if (!template?.getString("title").isNullOrBlank()) {
            template!!.getString("title")
        } else if (config != null && !config.getTitle()?.value.isNullOrBlank()) {
            config.getTitle().value
        } else {
            ""
        }

        val publisher = if (!template?.getString("publisher").isNullOrBlank()) {
            template!!.getString("publisher")
        } else if (config != null && !config.getAuthor()?.value.isNullOrBlank()) {
            config.getAuthor().value
        } else {
            ""
        }

        val description = if (!template?.getString("description").isNullOrBlank()) {
            template!!.getString("description")
        } else if (config != null && !config.getDescription()?.value.isNullOrBlank()) {
            config.getDescription().value
        } else {
            ""
        }

        val totalDays = config?.getDayCount() ?: 0
        val daysLabel = if (totalDays > 0) {
            val formatted = DecimalFormat("#,###,###").format(totalDays)
            TextString.format(localizeCtx.getString(R.string.number_days), formatted).value
        } else {
            ""
        }

        val assignmentTitles = loadDayOneAssignmentTitles(config)

        // repeatCount comes from the number of completed readings stored for this template id.
        val starterCount = DailyReadingManager.getInstance().countCompletedReadings(templateId)

        // Purchase is offered only when a product id exists and no local template does. The start
        // button is enabled if either purchase or start is possible.
        val needsPurchase = resolvedProductId() > 0L && config == null

        val heroUrl = ServiceUrls.getPlanImageUrl(0, templateId)

        // update applies the copy atomically, so calling it from the IO thread is valid for
        // StateFlow.
        _stateModel.update {
            it.copy(
                loading = isLoading,
                title = title,
                heroUrl = heroUrl,
                publisher = publisher,
                description = description,
                dayCountLabel = daysLabel,
                dayOneAssignmentTitles = assignmentTitles,
                repeatCount = starterCount,
                isGetNow = needsPurchase,
                startButtonEnabled = needsPurchase || config != null,
            )
        }
    }

    // Returns false, without touching state, when there is no positive product id, no network, no
    // owned-set value, the product is already owned, or no details are available. Returns true
    // only after the store details replace the screen's text.
    private suspend fun publishUnownedProductState(): Boolean {
        val productId = resolvedProductId()
        if (productId <= 0L) return false
        val app = QuabeVioApplication.getInstance()
        if (!app.networkConnected()) return false

        val ownedSet = StoreOwnedProductsRepo.ownedInAppProducts.firstOrNull()
        if (ownedSet == null || productId in ownedSet) return false

        val product = StoreRepo.getProductDetails(productId).firstOrNull() ?: return false

        _stateModel.update {
            it.copy(
                loading = false,
                title = product.title ?: it.title,
                publisher = product.publisher ?: "",
                description = product.description?.toString() ?: "",
                dayCountLabel = "",
                dayOneAssignmentTitles = emptyList(),
                repeatCount = 0,
                isGetNow = true,
                startButtonEnabled = true,
            )
        }
        return true
    }

    // For example, web id 0 with hint 42 gives 42, and web id 7 gives 7 whatever the hint is.
    private fun resolvedProductId(): Long {
        val webId = webTemplate?.GetProductId() ?: 0L
        return if (webId > 0L) webId else productIdHint
    }

    private var downloadListener: TemplateDownloadListener? = null

    // Called before each new registration, inside both callbacks and in onCleared, so no listener
    // stays registered past one outcome or the ViewModel's life.
    private fun clearDownloadListener() {
        downloadListener?.unregister()
        downloadListener = null
    }

    // The listener is registered before the download is requested, so a fast completion cannot be
    // missed.
    private fun startTemplateDownload() {
        clearDownloadListener()
        val listener = TemplateDownloadListener(templateId, object : TemplateDownloadListener.Callback {
            override fun onDownloadSuccess() {
                clearDownloadListener()
                viewModelScope.launch(Dispatchers.IO) {
                    // Success reloads the local entry so that publishState sees the installed
                    // template and enables starting.
                    readingTemplate = DailyReadingManager.getInstance().findTemplateById(templateId) as ReadingTemplateEntry?
                    publishState(isLoading = false)
                }
            }

            override fun onDownloadFailure() {
                clearDownloadListener()
                viewModelScope.launch(Dispatchers.IO) {
                    // The store path takes precedence. The failure event and a final non-loading
                    // state are produced only when no unowned product could be shown.
                    val handledByStore = publishUnownedProductState()
                    if (handledByStore) return@launch
                    _downloadFailed.emit(Unit)
                    publishState(isLoading = false)
                }
            }
        })
        listener.register()
        downloadListener = listener

        viewModelScope.launch(Dispatchers.IO) {
            TemplateDownloadManager.getInstance().requestTemplateDownload(templateId)
        }
    }

    override fun onCleared() {
        clearDownloadListener()
        super.onCleared()
    }
}

/*
 * Loads the details of one reading-plan template and hands them to a fragment through a callback,
 * and can create a reading plan from that template. The fragment sets templateId (and optionally
 * productId), calls fragmentOnCreate to attach its callback and register a download listener, then
 * calls reload. A locally present template is turned into OWNED details by combining fetched
 * remote detail data with local day, assignment and completion data. A missing template triggers a
 * download whose outcome arrives through onDownloadSuccess or onDownloadFailure, the latter
 * falling back to NOT_OWNED details built from store product data. fragmentOnDestroy detaches the
 * callback and unregisters the listener.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.nrp.data.TemplateDetails
import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData
import quabevio.melvovio.fragments.nrp.data.TemplateDetailsTypeEnum
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.ReadingPlanCreated
import quabevio.melvovio.fragments.nrp.util.TemplateDownloadListener
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

import kotlin.coroutines.resume

import unnamed.DailyReadingManager
import unnamed.DailyReadingTemplates
import unnamed.AppServices
import unnamed.FileDirectory
import unnamed.ReadingPlan2
import unnamed.ReadingTemplate
import unnamed.ServiceUrls
import unnamed.TemplateDay
import unnamed.TemplateDownloadManager
import unnamed.TextString
import unnamed.Assignment

class ReadingPlanDetailsViewModel : ViewModel(), TemplateDownloadListener.Callback {

    /**
     * Implemented by the fragment; cached and coroutine results are both delivered on the main
     * thread.
     */
    interface Callback {
        fun loadFinished(result: TemplateDetails)
    }

    /**
     * Must be set before fragmentOnCreate, because the download listener is built with the value
     * current at that moment.
     */
    var templateId = 0L
    /**
     * A null or negative value turns off the store fallback in onDownloadFailure.
     */
    var productId: Long? = null
    var imageUrl: String? = null

    /**
     * Cache filled only by reload's local-template path; a non-forced reload returns it without
     * refetching.
     */
    private var templateDetails: TemplateDetails? = null
    private var downloadListener: TemplateDownloadListener? = null
    private var callback: Callback? = null

    /**
     * Returns null when the template is not found locally, when plan creation yields null, or when
     * the template's sqlite file is absent. ReadingPlanCreated is posted as soon as a template is
     * found, before the plan is checked for null.
     */
    suspend fun createReadingPlan(planName: String): ReadingPlan2? {
        val template = withContext(Dispatchers.IO) {
            DailyReadingManager.instance.findTemplateById(templateId)
        } ?: return null
        val plan = withContext(Dispatchers.IO) {
            ReadingPlan2.createFromTemplate(TextString(planName), template)
        }
        EventBusRP.getDefault().post(ReadingPlanCreated())
        if (plan == null)
            return null
        // Checks the template id stored in the new plan's reading_template_id column, not the
        // templateId field.
        if (withContext(Dispatchers.IO) {
                isTemplateReallyInstalled(plan.getInt64AtColumnNamed("reading_template_id"))
            })
            return plan
        else
            return null

    }

    fun fragmentOnCreate(callback: Callback) {
        this.callback = callback
        // Registering here lets download results requested by a later reload reach
        // onDownloadSuccess and onDownloadFailure.
        downloadListener = TemplateDownloadListener(templateId, this)
        downloadListener?.register()
    }

    fun fragmentOnDestroy() {
        // Coroutines already running in viewModelScope keep going, but their results find no
        // callback once it is null.
        this.callback = null
        downloadListener?.unregister()
        downloadListener = null
    }

    @WorkerThread
    private fun loadAssignments(): List<Assignment> {
        var assignments: MutableList<Assignment>? = null

        var template: ReadingTemplate? = null
        val rpManager = DailyReadingManager.instance
        // do we have the template locally?
        template = rpManager.findTemplateById(templateId) as ReadingTemplate?

        val days = template?.days
        if (days != null && days.items.size > 0) {
            // take the first day of the template
            val readingDay = days.itemAt(0L)
            // do we have assignments on that day?
            val templateDay = readingDay as TemplateDay
            val assignmentList2 = templateDay.loadAssignments()
            if (assignmentList2 != null && assignmentList2.items.size > 0) {
                assignments = ArrayList(assignmentList2.items.size)
                for (assignment in assignmentList2.items) {
                    assignments.add(assignment as Assignment)
                }
            }
        }

        // Never returns null: a missing template, a template with no days, or an empty first day
        // all give an empty list.
        if (assignments == null || assignments.isEmpty())
            return ArrayList()
        else
            return assignments
    }

    @WorkerThread
    private suspend fun continueReload(): TemplateDetails {
        // Suspends until fetchTemplateDetails invokes its lambda; if the lambda is never called,
        // this coroutine stays suspended until the scope is cancelled.
        val detailData = suspendCancellableCoroutine<TemplateDetailsData> { continuation ->
            DailyReadingTemplates.fetchTemplateDetails(
                10,
                templateId
            ) {
                continuation.resume(TemplateDetailsData(it as DailyReadingTemplates))
            }
        }

        val assignments = loadAssignments()

        val rpManager = DailyReadingManager.instance
        // do we have the template locally?
        val readingTemplate = rpManager.findTemplateById(templateId) as ReadingTemplate?

        val completed = rpManager.countCompletedReadings(templateId)

        // Falls back to 0 when the template is not stored locally.
        val totalDays = readingTemplate?.getDayCount() ?: 0
        // Title priority is the remote title, then the local template title, then the literal
        // "Reading Plan".
        val bestTitle = detailData.details.title ?: (readingTemplate?.getTitle()?.value
            ?: "Reading Plan")
        val retVal: TemplateDetails = TemplateDetails(
            templateType = TemplateDetailsTypeEnum.OWNED,
            imageUrl = detailData.details.getImageURL(
                4099
            ),
            title = bestTitle,
            publisher = detailData.details.publisher ?: "Unknown",
            description = detailData.details.description ?: "",
            completed = completed,
            totalDays = totalDays,
            assignments = assignments
        )
        return retVal
    }

    @MainThread
    fun reload(force: Boolean = false) {
        // Cached path answers synchronously on the calling main thread; pass force = true to
        // refetch.
        if (!force && templateDetails != null) {
            callback?.loadFinished(templateDetails!!)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {

            val rpManager = DailyReadingManager.instance
            // do we have the template locally?
            val readingTemplate = rpManager.findTemplateById(templateId)
            // Nothing is delivered here when the template is missing; the listener's success or
            // failure callback takes over once the download ends.
            if (readingTemplate == null) {
                // start a download
                TemplateDownloadManager.instance.requestTemplateDownload(templateId)
            } else {
                // we already have it locally
                this@ReadingPlanDetailsViewModel.templateDetails =
                    continueReload()
                var details = this@ReadingPlanDetailsViewModel.templateDetails
                if (details != null) {
                    withContext(Dispatchers.Main) {
                        callback?.loadFinished(details)
                    }
                }

            }
        }
    }

    @WorkerThread
    @Synchronized
    fun isTemplateReallyInstalled(templateId: Long): Boolean {
        // For example, templateId 42 gives "readingtemplate_42.sqlite" in the reading plans
        // folder.
        val filename = String.format(Locale.ROOT, "readingtemplate_%d.sqlite", templateId)
        val fileDir: File = (AppServices.getReadingPlansFolder() as FileDirectory).file
        // Joined with "/" by hand, so the result depends on the folder path having no trailing
        // separator.
        val filePath = fileDir.path + "/" + filename
        val file = File(filePath)
        return file.exists()
    }

    /**
     * Runs only when the network is connected and productId is non-negative; otherwise the
     * fragment receives no result for this load.
     */
    override fun onDownloadFailure() {
        // TemplateDetails data is not available
        val productId = this.productId
        if (QuabeVioApplication.getInstance().networkConnected() &&
            productId != null && productId >= 0
        ) {
            viewModelScope.launch(Dispatchers.IO) {
                val myApps = StoreOwnedProductsRepo.ownedInAppProducts.firstOrNull()
                if (myApps != null) {
                    // An already-owned product gives no callback, as do a null owned list or
                    // missing product details.
                    if (!myApps.contains(productId)) { // we don't already own this plan
                        val productDetails = StoreRepo.getProductDetails(productId)
                            .firstOrNull()
                        if (productDetails != null) {
                            // The publisher object's name is preferred over the plain publisher
                            // field.
                            var publisherName: String?
                            if (productDetails.publisherObject != null) {
                                publisherName = productDetails.publisherObject.name
                            } else {
                                publisherName = productDetails.publisher
                            }
                            // Completed and totalDays are -1 and the assignment list is empty,
                            // since no local template data exists for this product.
                            val templateDetails = TemplateDetails(
                                TemplateDetailsTypeEnum.NOT_OWNED,
                                ServiceUrls.getPlanImageUrl(0, this@ReadingPlanDetailsViewModel.templateId),
                                productDetails.title ?: "",
                                publisherName ?: "",
                                productDetails.description?.toString() ?: "",
                                -1,
                                -1,
                                listOf<Assignment>()
                            )
                            withContext(Dispatchers.Main) {
                                callback?.loadFinished(templateDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDownloadSuccess() {
        viewModelScope.launch(Dispatchers.IO) {
            val installed = isTemplateReallyInstalled(templateId)
            // Skips the load when details are already cached; the details built here are delivered
            // but not stored in templateDetails, so a later non-forced reload loads again.
            if (installed && templateDetails == null) {
                val details = continueReload()
                withContext(Dispatchers.Main) {
                    callback?.loadFinished(details)
                }
            }
        }
    }

}

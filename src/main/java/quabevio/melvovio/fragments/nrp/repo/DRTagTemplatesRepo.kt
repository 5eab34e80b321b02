package quabevio.melvovio.fragments.nrp.repo

import java.util.Collections

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

import unnamed.ObjectList
import unnamed.ResponseRouter
import unnamed.ServiceUrls
import unnamed.SettingsBase
import unnamed.TemplateDownloadManager
import unnamed.TemplateRecord
import unnamed.ValueCallback2

/**
 * Repository for fetching templates associated with a tag and
 * ensuring their day counts are downloaded.
 */
class DRTagTemplatesRepo {

    // Thread-safe set of template ids whose day count was already requested
    private val fetchedTemplateIds: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Requests the day count of a template once, unless it is already known
     * or the template belongs to a product.
     */
    fun ensureDayCountDownload(item: DRTemplateItem) {
        // Skip when the day count is already known locally or the template has a product id.
        if (item.totalNumDays != null) return
        if (item.productId != 0L) return
        // add() returns false for a known id, so each template is requested at most once per repo,
        // even across threads.
        if (!fetchedTemplateIds.add(item.templateId)) return
        TemplateDownloadManager.getInstance().requestTemplateDownload(item.templateId)
    }

    /**
     * Fetches the templates of a tag; returns an empty list for non-positive ids.
     */
    suspend fun fetchTemplates(tagId: Long): List<DRTemplateItem> {
        // Non-positive tag ids never reach the network.
        if (tagId <= 0) return emptyList()
        return suspendCancellableCoroutine { cont ->
            val url = ServiceUrls.buildUrl(
                "www.",
                "readingplans.example",
                "/api/",
                "daily_reading_v2.php?",
                "type=tag_plans&tag_id=",
                "%1\$d".format(tagId),
            )

            SettingsBase.sendSupportsDevotionalPlans(
                url,
                ResponseRouter(6, ValueCallback2 { response: Any? ->
                    if (!cont.isActive) return@ValueCallback2
                    // A null response or null content resumes with an empty list instead of
                    // leaving the caller suspended.
                    val items = mutableListOf<DRTemplateItem>()
                    val container = response as ObjectList<*>?
                    if (container != null) {
                        for (i in 0 until container.Length()) {
                            // Null elements are skipped, so the result can be shorter than count.
                            val coreItem = container.get(i.toLong()) as TemplateRecord? ?: continue
                            // Every item uses section index 0, so its objId depends only on its
                            // template id.
                            items += DRTemplateItem.withListItem(coreItem, sectionIndex = 0)
                        }
                    }
                    // Reached only while the coroutine is still active, because of the check
                    // above.
                    cont.resume(items)
                }),
            )
        }
    }
}

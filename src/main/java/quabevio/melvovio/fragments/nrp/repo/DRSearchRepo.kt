/*
 * Wraps callback-based TemplateRecord.search as a suspending DRTemplateItem search, and requests
 * each missing template's day-count download at most once per instance.
 */
package quabevio.melvovio.fragments.nrp.repo

import java.util.Collections
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import unnamed.ObjectList
import unnamed.TemplateDownloadManager
import unnamed.TemplateRecord
import unnamed.ValueCallback2

class DRSearchRepo {

    /**
     * Synchronized so that two concurrent callers cannot both pass the add check for the same
     * template id.
     */
    private val fetchedTemplateIds = Collections.synchronizedSet(mutableSetOf<Long>())

    fun ensureDayCountDownload(item: DRTemplateItem) {
        // Skips items that already know their day count or carry a nonzero product id.
        if (item.totalNumDays != null || item.productId != 0L) return
        if (!fetchedTemplateIds.add(item.templateId)) return
        TemplateDownloadManager.getInstance().requestTemplateDownload(item.templateId)
    }

    suspend fun search(query: String): List<DRTemplateItem> {
        if (query.isBlank()) return emptyList()

        // Results that arrive after the coroutine is cancelled are dropped, because resume runs
        // only while the continuation is still active.
        return suspendCancellableCoroutine { cont ->
            TemplateRecord.search(query, ValueCallback2 { result ->
                val jsonArray = result as ObjectList<*>?
                if (cont.isActive) {
                    val data = mutableListOf<DRTemplateItem>()

                    // A null result yields an empty list rather than an error.
                    jsonArray?.let { array ->
                        for (i in 0 until array.Length()) {
                            val obj = array.get(i.toLong()) as TemplateRecord?
                            if (obj != null) {
                                data.add(DRTemplateItem.withListItem(obj, 0))
                            }
                        }
                    }

                    cont.resume(data)
                }
            })
        }
    }
}

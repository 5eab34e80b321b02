/*
 * Fetches the featured section list from a web service and groups each returned entry into an
 * ElementRoot by its section type. It caches the result, with the user's plans, in a process-wide
 * singleton and then notifies java.util.Observable observers on the main thread. Both cached
 * fields stay null until a reload completes and go back to null after clear. When there is no
 * network, an empty array stands in for the response, so rootElements ends up as an empty list
 * rather than null.
 */
package quabevio.melvovio.fragments.nrp.data

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.commons.lang3.StringUtils
import unnamed.ObjectArray
import unnamed.ObjectList
import unnamed.ResponseRouter
import unnamed.SettingsBase
import unnamed.ServiceUrls
import unnamed.TagEntry
import unnamed.TextSourceWrapper
import unnamed.ValueCallback2
import java.util.Observable
import kotlin.coroutines.resume

/**
 * A single shared instance, so every caller reads and resets the same cached lists.
 */
object FeaturedTemplatesData : Observable() {
    var rootElements: MutableList<ElementRoot>? = null
        private set

    /**
     * Resets both caches without notifying observers, so views only learn of the change on the
     * next reload.
     */
    fun clear() {
        rootElements = null
        myPlans = null
    }

    /**
     * Set only by reload, after rootElements, from NrpUtil.requestMyPlans.
     */
    var myPlans: List<UserReadingPlansData>? = null
        private set

    /**
     * Suspends while the service callback is pending, then replaces both caches whole.
     */
    suspend fun reload() {
        val list = mutableListOf<ElementRoot>()
        val root: ObjectList<*>? =
            if (!QuabeVioApplication.getInstance().networkConnected()) {
                // An empty array makes the parsing loop run zero times.
                ObjectArray(TagEntry::class.java, 0)
            } else {
                val url = ServiceUrls.buildUrl(
                    "www.",
                    "reader-service.example",
                    "/api/",
                    "daily_reading_v2.php?",
                    "type=featured"
                )
                // Bridges the callback-based request into the coroutine by resuming with whatever
                // list the callback delivers.
                suspendCancellableCoroutine<ObjectList<*>?> { continuation ->
                    SettingsBase.sendSupportsDevotionalPlans(
                        url,
                        ResponseRouter(1, ValueCallback2 { tlList ->
                            continuation.resume(tlList as ObjectList<*>?)
                        })
                    )
                }
            }
        if (root != null) {
            for (i in 0..<root.Length()) {
                val entry = root.get(i.toLong()) as TagEntry
                // Assumes each entry's tag value is an ObjectArray of the section's items; any
                // other type fails the cast.
                val tagValues = entry.tagHolder.getValue() as ObjectArray
                val type = entry.getStringValue("type")
                // Section codes: 1 my devotionals, 2 carousel, 3 template list, 4 devotional plans
                var typeEnum = 0
                // A missing or unrecognised type leaves the code at 0, which matches neither
                // branch below, so that entry is dropped.
                if (type != null) {
                    typeEnum = when {
                        StringUtils.equals(type, "carousel") -> 2
                        StringUtils.equals(type, "template_list") -> 3
                        StringUtils.equals(type, "my_devotionals") -> 1
                        StringUtils.equals(type, "devotional_plans") -> 4
                        else -> 0
                    }
                }
                // My-devotionals and devotional-plan items also carry the entry's tag id, and this
                // ElementRoot constructor takes the type code before the title.
                if (typeEnum == 1 || typeEnum == 4) {
                    val elements = mutableListOf<Element>()
                    for (j in 0..<tagValues.length) {
                        val elem = tagValues.elements[j] as TextSourceWrapper?
                        elements.add(
                            Element(
                                elem!!,
                                typeEnum,
                                entry.GetTagId()
                            )
                        )
                    }
                    val root = ElementRoot(
                        typeEnum,
                        entry.getStringValue("title"),
                        entry.GetTagId(),
                        elements
                    )
                    list.add(root)
                } else if (typeEnum == 2 || typeEnum == 3) {
                    // Carousel and template-list items get no tag id, and this ElementRoot
                    // constructor takes the title before the type code.
                    val elements = mutableListOf<Element>()
                    for (j in 0..<tagValues.length) {
                        val elem = tagValues.elements[j] as TextSourceWrapper?
                        elements.add(Element(elem!!, typeEnum))
                    }
                    val root = ElementRoot(
                        entry.getStringValue("title"),
                        typeEnum,
                        elements
                    )
                    list.add(root)
                }
            }
        }
        // Assigned only after every entry is parsed, so readers never see a half-built list.
        rootElements = list
        myPlans = NrpUtil.requestMyPlans()

        withContext(Dispatchers.Main) {
            // java.util.Observable ignores notifyObservers unless setChanged was called first.
            setChanged()
            notifyObservers()
        }
    }
}

package unnamed

import kotlinx.coroutines.runBlocking
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData

/**
 * The featured reading-plan sections for callers that load on a background thread of their own
 * (the featured-templates loader): reloads the shared FeaturedTemplatesData and waits for it, so
 * its sections and the user's plans are current when this returns. Never call it on the main
 * thread: the reload tells its observers there and this waits for that.
 */
object FeaturedTemplatesFetcher {
    @JvmStatic
    fun fetch(): FeaturedTemplatesData {
        runBlocking { FeaturedTemplatesData.reload() }
        return FeaturedTemplatesData
    }
}

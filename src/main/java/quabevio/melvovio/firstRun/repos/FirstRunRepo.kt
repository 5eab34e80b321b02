/*
 * Gathers what a first-run setup screen needs: a store product set and an interest list fetched
 * from the same store JSON folder, a fixed list of help-me-choose product IDs, and a merged list
 * of Bibles to offer from locale rules, the local library and a fixed fallback list. getInterests
 * relies on getInterestsJson, turning its text into interest models. isInstalled and offeredBibles
 * both read the single otLibrary instance held in library. registerForDownloadNotifications
 * replaces progressListener and progressBridge together, and shutdown only unregisters the current
 * listener without clearing either field.
 */
package quabevio.melvovio.firstRun.repos

import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible
import quabevio.melvovio.firstRun.models.FirstRunInterest
import quabevio.melvovio.firstRun.models.FirstRunInterestList
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.models.IFirstRunInterest
import quabevio.melvovio.fragments.library.util.DownloadProgressListener
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.store.data.ProductSet
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.locale.PlatformLocale
import com.google.gson.Gson
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.CancellationToken
import unnamed.ServiceUrls
import unnamed.concatStrings

/**
 * Repository for First Run functionality including offered bibles, interests, and download management.
 */
class FirstRunRepo : IFirstRunRepo {

    /**
     * Shared singleton. A null document from getDocument is how this class tells that a product
     * isn't in the library.
     */
    val library: otLibrary = otLibrary.getInstance()
    /**
     * Holds the listener from the latest registerForDownloadNotifications call and stays null
     * until that call is made.
     */
    var progressListener: DownloadProgressListener? = null
    var progressBridge: OTBridgeObject? = null

    /**
     * Fetches the store's first run Bible product set.
     */
    override suspend fun firstRunStoreItems(): ProductSet? {
        val host = "www."
        val suffix = "reader-app.example"
        val urlPath = "/store/br5/app/json/store/"

        val address = ServiceUrls.buildUrl(host, suffix, urlPath)
        // The feed name is appended to the base store folder, so this feed and the interests feed
        // share one folder.
        val feedText = concatStrings(address, "first_run_bible_list")
        // Only the first value the flow emits is used, and the result is null if the flow
        // completes without emitting.
        return StoreRepo.getProductSet(feedText, null).firstOrNull()
    }

    /**
     * Product IDs offered by the help-me-choose flow.
     */
    override fun getHelpMeChooseBibles(): List<Long> {
        return listOf(16583, // ESV
            17562,
            16615,
            16633,
            16703,
            41107
        )
    }
    /**
     * List of interests available in this version of the app.
     * Returns an empty list if the interests text could not be retrieved.
     */
    override suspend fun getInterests(): List<IFirstRunInterest> {
        // Runs on the IO dispatcher because getInterestsJson makes a blocking network call.
        return withContext(Dispatchers.IO) {
            val interestsJson = getInterestsJson()
            // An empty string is the failure signal from getInterestsJson, so a failed download
            // yields an empty list instead of a parse attempt.
            if (interestsJson.isNotEmpty()) {
                val list = Gson().fromJson(interestsJson, FirstRunInterestList::class.java)
                // Each entry of the parsed interests array becomes one FirstRunInterest, in the
                // same order.
                list.interests.map { FirstRunInterest(it) }
            } else {
                emptyList()
            }
        }
    }

    /**
     * Downloads interest items from the server.
     * Returns an empty string if download fails.
     */
    override suspend fun getInterestsJson(): String {
        return withContext(Dispatchers.IO) {
            val host = "www."
            val suffix = "reader-app.example"
            val urlPath = "/store/br5/app/json/store/"

            // Unlike firstRunStoreItems, the feed name goes to buildUrl as a separate argument
            // instead of being concatenated onto the address.
            val feedText = ServiceUrls.buildUrl(host, suffix, urlPath, "first_run_interests")

            val requestSender = MeteredRequestSender()
            val formBody = FormPostBody(true)

            val request = RequestAuthenticator(HttpMethod.POST, feedText, 0)
            request.body = formBody

            // executeSync blocks the current IO thread until a response arrives and uses the
            // shared cancellation token.
            val response = requestSender.executeSync(request, CancellationToken.sharedInstance)

            // Any unsuccessful response collapses to an empty string, so callers cannot tell one
            // failure from another.
            if (response.isSuccessful()) {
                response.text
            } else {
                ""
            }
        }
    }

    /**
     * Returns true if the product is present in the library.
     */
    override fun isInstalled(productId: Long): Boolean {
        val document = library.getDocument(productId)
        return document != null
    }

    /**
     * Builds the list in priority order: locale Bibles, then library products not yet offered,
     * then fallbacks, with each product at most once. For example, with a Spanish locale outside
     * the ESV app and a library holding 16663 and 17562, the result is 16663, 17562, then 16583,
     * 16703, 41107, 16633 and 27783 with null documents.
     */
    override suspend fun offeredBibles(): List<IFirstRunBible> {
        return withContext(Dispatchers.IO) {
            val offeredBibles: MutableList<IFirstRunBible> = mutableListOf()

            if (PlatformLocale.getInstance().Spanish()) {
                // The product is added even when this document is null.
                val document = library.getDocument(16663)
                offeredBibles.add(BuiltInFirstRunBible(16663, document))
            }

            if (PlatformLocale.getInstance().Portuguese()) {
                val document = library.getDocument(16648)
                offeredBibles.add(BuiltInFirstRunBible(16648, document))
            }
            // library products not already offered
            val productIds = library.getAvailableDocumentIds()
            val remainingIds = productIds.filter { currentProductId ->
                val alreadyExists = offeredBibles.any { it.productId == currentProductId }
                if (alreadyExists) {
                    false // Filter it out
                } else {
                    // Outside the ESV application, the ESV product is filtered out.
                    if (FirstRunUtil.isEsvApplication.not() && currentProductId == 16583.toLong()) {
                        false // Filter it out
                    } else {
                        true // Keep it
                    }
                }
            }
            val offeredResults: List<IFirstRunBible> = remainingIds.map { id ->
                val productId = id as Long
                val document = library.getDocument(productId)
                BuiltInFirstRunBible(productId, document)
            }
            offeredBibles.addAll(offeredResults)

            // fallback Bibles, added without a document when not already offered
            val extras = listOf(17562L, 16583L, 16703L, 41107L, 16633L, 27783L)
            for (product in extras) {
                var alreadyExists = false
                if (offeredBibles.isNotEmpty()) {
                    for(bible in offeredBibles) {
                        if (bible.productId == product) {
                            alreadyExists = true
                            break
                        }
                    }
                }
                // Fallbacks carry a null document, so they are offered even when they are not
                // installed, and they keep the order of extras.
                if (!alreadyExists) {
                    offeredBibles.add(BuiltInFirstRunBible(product, null))
                }
            }
            offeredBibles
        }
    }

    /**
     * Registers for download notifications from the core.
     */
    override suspend fun registerForDownloadNotifications(listener: DownloadProgressListener.Callback) {
        withContext(Dispatchers.IO) {
            // The old listener is unregistered first so that only the new callback stays
            // registered with the core.
            progressListener?.unregisterForNotifications()
            progressListener = DownloadProgressListener(listener)
            progressBridge = OTBridgeObject(progressListener)
            // The listener gets its bridge before registration, so the bridge is already in place
            // when notifications start.
            progressListener?.setCoreBridge(progressBridge)
            progressListener?.registerForNotifications()
        }
    }

    /**
     * Unregisters from download notifications.
     */
    override suspend fun shutdown() {
        // This does nothing if no listener was ever registered.
        progressListener?.unregisterForNotifications()
    }
}

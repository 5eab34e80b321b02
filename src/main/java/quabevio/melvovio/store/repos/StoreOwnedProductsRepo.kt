/*
 * Tracks which product ids the user owns and registers free products with the store. A set of
 * owned library documents is built when collection starts, then grows as library-change and
 * product-registration notifications arrive through a bridge object that lives only while the flow
 * is collected. That set is merged with the Google Play owned in-app ids into one published set.
 * Free, available products are registered with StoreManager, book sets only when an order id is
 * known, and a successful registration starts a download of the product's documents.
 */
package quabevio.melvovio.store.repos

import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.data.IProduct
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import core.otBook.library.otLibrary
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.CallbackAdapter
import unnamed.DocumentProduct
import unnamed.DownloadManager2
import unnamed.EPubLocationReader2
import unnamed.JsonArray
import unnamed.JsonSet
import unnamed.OTBaseObject
import unnamed.StoreManager
import unnamed.StringListHolder

object StoreOwnedProductsRepo {
    private fun isIncludedInOwned(ti: DocumentProduct): Boolean {
        // An owned book set, or any package, counts only once none of its component
        // documents are missing from the library.
        val documentTypeId = ti.getDocumentType()
        val bookSetTypeId = 3
        val packageTypeId = 4
        if (ti.isOwned() && (documentTypeId == bookSetTypeId) || (documentTypeId == packageTypeId)) {
            val otlibrary = otLibrary.getInstance()
            // A package whose components are all present gets an empty list, so count 0 includes
            // it; with one of two components missing the count is 1 and it is left out.
            val missingList = otlibrary.getMissingComponentIds(ti.GetObjectId())
            val numMissing = missingList.count
            return (numMissing == 0)
        }

        // Every document that is neither a book set nor a package falls through to the ownership
        // flag alone.
        return ti.isOwned()
    }

    /**
     * Being a getter, each access builds a new cold flow, so every collector does its own library
     * scan and its own notification registration.
     */
    private val ownedDocuments: Flow<Set<Long>>
        get() =
            callbackFlow<Set<Long>> {
                val library = otLibrary.getInstance()
                val allDocsArray = library.getAllDocuments()
                val includedDocsArray = JsonArray()
                allDocsArray.items.filterIsInstance<DocumentProduct>().forEach { ti: DocumentProduct? ->
                    if ((ti != null) && isIncludedInOwned(ti)) {
                        includedDocsArray.addItem(ti)
                    }
                }
                val includedIds = includedDocsArray.items.filterIsInstance<DocumentProduct>().map { it.GetObjectId() }
                // Kept mutable because the notification handler adds to it later; ids are only
                // added here, never removed, and the same set instance is sent on each change.
                val ownedDocsSet = includedIds.toMutableSet()
                // The initial snapshot is sent before registering, so a collector gets a value
                // even if no notification ever arrives.
                trySend(ownedDocsSet)

                val bridgeable =
                    object : OTBridgeableObject {
                        private val mNotifications: List<String> =
                            arrayListOf(
                                "LibraryChangedEvent",
                                "ProductsRegistered",
                            )

                        private var mBridge: OTBridgeObject? =
                            OTBridgeObject(this)

                        override fun getCoreBridge(): OTBridgeObject? = mBridge

                        override fun HandleNotification(
                            sender: OTBaseObject?,
                            name: String?,
                            data: OTBaseObject?,
                        ) {
                            when (name) {
                                "LibraryChangedEvent" -> {
                                    when (data) {
                                        is StringListHolder -> {
                                            // Only holders with position 9 contribute ids; any
                                            // other position is ignored.
                                            when (data.position) {
                                                9 -> {
                                                    data.items.forEach { e -> ownedDocsSet.add(e as Long) }
                                                    trySend(ownedDocsSet)
                                                }
                                                else -> {}
                                            }
                                        }
                                    }
                                }
                                "ProductsRegistered" -> {
                                    when (data) {
                                        is JsonSet -> {
                                            data.forEach {
                                                // Elements that are not Long are skipped rather than
                                                // failing the whole set.
                                                if (it is Long) {
                                                    ownedDocsSet.add(it)
                                                }
                                            }
                                            trySend(ownedDocsSet)
                                        }
                                    }
                                }
                            }
                        }

                        private fun unregisterForNotifications() {
                            mNotifications.forEach {
                                mBridge?.UnregisterForNotification(it)
                            }
                        }

                        // Register for notifications
                        fun registerForNotifications() {
                            mNotifications.forEach {
                                mBridge?.RegisterForNotification(it)
                            }
                        }

                        // Nulling the bridge after unregistering turns later register or
                        // unregister calls into no-ops, since both go through the nullable
                        // mBridge.
                        fun unregisterAndClearBridge() {
                            unregisterForNotifications()
                            mBridge = null
                        }
                    }

                // awaitClose suspends the producer until the collector cancels, and only then
                // removes the notification registrations.
                bridgeable.registerForNotifications()
                awaitClose { bridgeable.unregisterAndClearBridge() }
            }

    val ownedInAppProducts: Flow<Set<Long>>
        get() = callbackFlow<Set<Long>> {
            val job =
                launch {
                    // combine emits only after both sources have emitted once, then on each new
                    // value from either; the result is their union, e.g. docs {1, 2} and Play {2,
                    // 5} give {1, 2, 5}.
                    ownedDocuments
                        .combine(GooglePlayBillingManager.ownedInAppProducts) { docs, gplay -> docs.plus(gplay) }
                        .collectLatest { trySend(it) }
                }
            // Cancelling the inner job stops collecting ownedDocuments, which in turn runs its
            // awaitClose and unregisters its notifications.
            awaitClose { job.cancel() }
        }

    fun registerAndDownloadFreeProductDetail(productListItem: IProduct) {
        // Comparing with true treats a null flag as false, so products with unknown price or
        // availability are never registered.
        if ((productListItem.isFree == true) && (productListItem.isAvailable == true)) {
            if (productListItem.productForm != null && ProductFormEnum.isBookSet(productListItem.productForm)) {
                // The map is keyed by the id's string form, e.g. product id 42 looks up "42"; with
                // no order id the book set is not registered at all.
                val orderId = GooglePlayBillingManager.getProductIdToOrderIdMap()[productListItem.productId.toString()]
                if (orderId != null) {
                    StoreManager.getInstance().registerProduct(
                        productListItem.productId,
                        orderId,
                        CallbackAdapter(productListItem, 20)
                    )
                }
            } else {
                // Products that are not book sets are registered with no order id.
                StoreManager.getInstance().registerProduct(productListItem.productId, null, EPubLocationReader2(productListItem.productId, 6))
            }
        }
    }

    fun onProductRegistered(
        product: IProduct,
        success: Boolean,
    ) {
        // A failed registration starts no download and is otherwise ignored here.
        if (success) {
            // Start downloading the docs in this product
            DownloadManager2.getInstance().downloadProduct(product.productId, true)
        }
    }
}

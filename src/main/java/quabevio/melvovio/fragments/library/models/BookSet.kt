/*
 * Represents a library set of volumes as one item, tying the set's own document to the product ids
 * of its components. The factory resolves the set's document and collects the component ids. It
 * seeds Compose state from update, favorite, cover and subscription lookups, then calls
 * recountVolumes and passes the upsell lookup a callback that fills validUpsells. Download status
 * is not stored: downloaded is derived from the count that recountVolumes writes, so that method
 * must run again whenever component availability changes.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager
import quabevio.melvovio.fragments.library.libraryRepo.UpsellsManager
import quabevio.melvovio.fragments.library.libraryRepo.getValidUpsellsForBookSet
import core.otBook.library.otLibrary
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.BookCoverImage
import unnamed.CollectionComponent
import unnamed.DocumentProduct
import unnamed.ProductComponentList

class BookSet(
    productId: Long,
    val bookSetComponents: LinkedHashSet<Long>,
    val totalVolumesDownloaded: MutableState<Int>,
    val totalVolumesOwnedCount: MutableState<Int>,
    val validUpsells: MutableStateFlow<Set<Long>>,
    downloading: MutableState<Boolean>,
    downloadProgress: MutableState<Float>,
    hasAvailableUpdate: MutableState<Boolean>,
    isFavorite: MutableState<Boolean>,
    isOpen: MutableState<Boolean>,
    imageFilePath: MutableState<String?>,
    showRestoreLibraryItemTutorial: MutableState<Boolean>,
    expiredState: MutableState<ExpirationStateEnum2>,
    document: DocumentProduct,
    val otBookSet: ProductComponentList,
) : AbstractLibraryItem(
    productId = productId,
    document = document,
    downloading = downloading,
    downloadProgress = downloadProgress,
    hasAvailableUpdate = hasAvailableUpdate,
    isFavorite = isFavorite,
    isOpen = isOpen,
    coverImagePath = imageFilePath,
    showRestoreLibraryItemTutorial = showRestoreLibraryItemTutorial,
    expiredState = expiredState,
) {
    /**
     * True once at least one component is available: with components 11, 12 and 13 and only 12
     * available, the count is 1 and this returns true.
     */
    override val downloaded: Boolean
        get() {
            return totalVolumesDownloaded.value > 0
        }

    // Downloaded follows the volumes; recountVolumes updates it.
    override fun setDownloaded(downloaded: Boolean) {}

    /**
     * Reports whether the set's own document is a Bible, independent of its components.
     */
    override val isVersified: Boolean
        get() = otDocument.isBible()

    /**
     * Builds a new list on each read: the set's own id first, then the component ids in first-seen
     * order.
     */
    override val allProductIdsToBeHidden: List<Long>
        get() {
            val items = mutableListOf<Long>()
            items.add(productId)
            items.addAll(bookSetComponents)
            return items
        }

    fun hasComponentId(productId: Long): Boolean {
        return (bookSetComponents.contains(productId))
    }

    /**
     * A component counts only when the library returns a document for its id and that document
     * reports available; ids with no document are skipped. The owned count comes from elementList
     * rather than bookSetComponents, so the two totals are drawn from different lists.
     */
    fun recountVolumes() {
        var downloadedCount = 0
        for (componentId in bookSetComponents) {
            val downloaded = otLibrary.getInstance().getDocument(componentId)
            if (downloaded != null && downloaded.isAvailable()) {
                downloadedCount += 1
            }
        }
        totalVolumesDownloaded.value = downloadedCount
        totalVolumesOwnedCount.value = otBookSet.elementList.items.size
    }

    companion object {
        /**
         * Returns null when the library holds no document for the set's product reference, before
         * any state is built.
         */
        fun createBookSetFromOtBookset(otBookSet: ProductComponentList): BookSet? {
            val library = otLibrary.getInstance()
            val productId = otBookSet.productRef.GetObjectId()
            val document =  library.getDocument(productId)
            if (document == null) {
                return null
            }
            val itemList = otBookSet.componentList.items
            // LinkedHashSet drops duplicate component ids while keeping first-seen order; the item
            // count only sets its initial capacity.
            val bookSetComponents = LinkedHashSet<Long>(itemList.count())
            for (item in itemList) {
                // A null item is skipped, while a non-null item of another type makes this cast
                // throw.
                val component = item as CollectionComponent?
                if (component != null) {
                    val bookSetProductId = component.getInt64AtColumnNamed("component_product_id")
                    bookSetComponents.add(bookSetProductId)
                }
            }

            // totalVolumesDownloaded starts at 0 and is corrected by the recount below; the owned
            // count is seeded from elementList and rewritten there too.
            val bookSet = BookSet(
                productId = productId,
                totalVolumesDownloaded = mutableStateOf(0),
                totalVolumesOwnedCount = mutableStateOf(otBookSet.elementList.items.size),
                bookSetComponents = bookSetComponents,
                validUpsells = MutableStateFlow(emptySet()),
                downloading = mutableStateOf(false),
                downloadProgress = mutableStateOf(0f),
                hasAvailableUpdate = mutableStateOf(UpdatesCacheManager.hasUpdate(document.GetObjectId())),
                isFavorite = mutableStateOf(otLibrary.getInstance().isManaged(document)),
                isOpen = mutableStateOf(false),
                imageFilePath = mutableStateOf(BookCoverImage.findCoverFile(document)?.file?.absolutePath),
                showRestoreLibraryItemTutorial = mutableStateOf(false),
                expiredState = mutableStateOf(LibraryRepo.fetchSubscriptionState(document)),
                document = document,
                otBookSet = otBookSet
            )

            // recount after loading the bookset components above
            bookSet.recountVolumes()

            // validUpsells stays an empty set until this callback supplies a value, so observers
            // can first see no upsells.
            UpsellsManager.getValidUpsellsForBookSet(productId) { validUpsells ->
                bookSet.validUpsells.value = validUpsells
            }

            return bookSet
        }

        /**
         * Returns null when the library has no collection for the id, or when the factory above
         * finds no document for the collection's product reference.
         */
        fun createBookSetFromProductId(productId: Long): BookSet? {
            val otBookSet = core.otBook.library.otLibrary.getInstance().getCollection(productId)
            if (otBookSet != null) {
                return createBookSetFromOtBookset(otBookSet)
            } else {
                return null
            }
        }
    }
}

package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

import core.otBook.library.otLibrary

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One library item object per product id, shared by the library screens so that download,
 * favorite and update states set on an item are seen wherever it is shown. The display and update
 * lists hold keys into the cache, each product once in the order first added (two refreshes on IO threads may
 * clear and refill the same list at once); they are published to their flows only by syncAll and
 * syncUpdateLibraryItems.
 */
object LibraryItemsCache {

    private val libraryItems = HashMap<Long, ILibraryItem>()
    private val displayLibraryItemsKeys = LinkedHashSet<Long>()
    private val updateLibraryItemsKeys = LinkedHashSet<Long>()

    private val _displayLibraryItems = MutableStateFlow<List<ILibraryItem>>(listOf())
    val displayLibraryItems: StateFlow<List<ILibraryItem>> = _displayLibraryItems.asStateFlow()

    private val _updateLibraryItems = MutableStateFlow<List<ILibraryItem>>(listOf())
    val updateLibraryItems: StateFlow<List<ILibraryItem>> = _updateLibraryItems.asStateFlow()

    @Synchronized
    fun getLibraryItem(productId: Long): ILibraryItem? {
        return libraryItems[productId]
    }

    fun getLibraryItemAsResource(productId: Long): Resource2? {
        return getLibraryItem(productId) as? Resource2
    }

    fun getLibraryItemAsBookSet(productId: Long): BookSet? {
        return getLibraryItem(productId) as? BookSet
    }

    @Synchronized
    fun addLibraryItem(libraryItem: ILibraryItem) {
        libraryItems[libraryItem.productId] = libraryItem
    }

    /**
     * Removes the item from the cache and from both lists; the flows change at the next sync.
     */
    @Synchronized
    fun removeLibraryItem(productId: Long) {
        libraryItems.remove(productId)
        displayLibraryItemsKeys.remove(productId)
        updateLibraryItemsKeys.remove(productId)
    }

    @Synchronized
    fun clearCache() {
        libraryItems.clear()
    }

    /**
     * Builds the item for the product's document type, as the library list does: 5 study bible,
     * 7 video, 8 subscription, 3 and 4 book set, anything else a text or audio resource. Null when
     * the library has no such document or collection.
     */
    fun createLibraryItemFromProductIdAndAddToCache(productId: Long): ILibraryItem? {
        val doc = otLibrary.getInstance().getDocument(productId) ?: return null
        val libraryItem: ILibraryItem? = when (doc.getDocumentType()) {
            5 -> StudyBible.createStudyBibleFromProductId(productId)
            7 -> Video.createVideoFromDocument(doc)
            8 -> SubscriptionLibraryItem.createSubscriptionVolumesFromOtDocument(doc)
            3, 4 -> BookSet.createBookSetFromProductId(productId)
            else -> Resource2.createResourceFromDocument(doc, LibraryRepo.isCurrentlyOpen(doc))
        }
        libraryItem?.let { addLibraryItem(it) }
        return libraryItem
    }

    fun createResourceFromProductIdAndAddToCache(productId: Long): Resource2? {
        val doc = otLibrary.getInstance().getDocument(productId) ?: return null
        val resource = Resource2.createResourceFromDocument(doc, LibraryRepo.isCurrentlyOpen(doc))
        addLibraryItem(resource)
        return resource
    }

    /**
     * A collection is a study bible (document type 5) or a book set.
     */
    fun createCollectionFromProductIdAndAddToCache(productId: Long): ILibraryItem? {
        val doc = otLibrary.getInstance().getDocument(productId)
        val collection: ILibraryItem? = if (doc?.getDocumentType() == 5) {
            StudyBible.createStudyBibleFromProductId(productId)
        } else {
            BookSet.createBookSetFromProductId(productId)
        }
        collection?.let { addLibraryItem(it) }
        return collection
    }

    @Synchronized
    fun clearDisplayLibraryItemsKeys() {
        displayLibraryItemsKeys.clear()
    }

    /**
     * The item is cached (replacing an older object for the same product) and listed for display.
     */
    @Synchronized
    fun addDisplayLibraryItem(libraryItem: ILibraryItem) {
        addLibraryItem(libraryItem)
        displayLibraryItemsKeys.add(libraryItem.productId)
    }

    @Synchronized
    fun clearUpdateLibraryItemsKeys() {
        updateLibraryItemsKeys.clear()
    }

    @Synchronized
    fun addUpdateLibraryItem(libraryItem: ILibraryItem) {
        addLibraryItem(libraryItem)
        updateLibraryItemsKeys.add(libraryItem.productId)
    }

    /**
     * Publishes the display list and the update list.
     */
    @Synchronized
    fun syncAll() {
        _displayLibraryItems.value = displayLibraryItemsKeys.mapNotNull { libraryItems[it] }
        syncUpdateLibraryItems()
    }

    @Synchronized
    fun syncUpdateLibraryItems() {
        _updateLibraryItems.value = updateLibraryItemsKeys.mapNotNull { libraryItems[it] }
    }
}

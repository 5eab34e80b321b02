/*
 * Walks every available library document once, recording each one's measured size by id and adding
 * the size of those whose subscription has expired to a running total. Only the document list is
 * sorted at the end; the size map keeps library order.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context
import androidx.annotation.WorkerThread
import quabevio.melvovio.fragments.library.models.RawLibraryOffloadStorageData
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil
import quabevio.melvovio.util.StorageUtils
import core.otBook.library.otLibrary
import unnamed.DocumentProduct

/**
 * What the offload screen lists: the installed documents, largest first, with the bytes each
 * takes, and the bytes taken by those whose subscription has expired.
 */
object LibraryOffloadStorageRepo {

    @WorkerThread
    fun getOffloadStorageData(context: Context): RawLibraryOffloadStorageData {
        val library = otLibrary.getInstance()
        val sizes = LinkedHashMap<Long, Long>()
        val documents = mutableListOf<DocumentProduct>()
        var expiredSize = 0L
        for (id in library.availableDocumentIds) {
            // An id the library has no document for is skipped, so it gets no size entry and adds
            // nothing to the expired total.
            val document = library.getDocument(id as Long) ?: continue
            val size = StorageUtils.getDocumentSize(context, document)
            documents.add(document)
            sizes[id] = size
            if (SubscriptionUtil.isSubscriptionExpired(document)) {
                expiredSize += size
            }
        }
        // A document whose object id has no recorded size sorts as 0; for example, sizes 10, 30
        // and 20 give the order 30, 20, 10.
        documents.sortByDescending { sizes[it.GetObjectId()] ?: 0L }
        return RawLibraryOffloadStorageData(documents, sizes, expiredSize)
    }
}

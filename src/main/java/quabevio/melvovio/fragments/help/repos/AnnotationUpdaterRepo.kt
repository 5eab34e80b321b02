package quabevio.melvovio.fragments.help.repos

import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import unnamed.AnnotationManager
import unnamed.AnnotationUpdater
import unnamed.DatabaseInitializer
import unnamed.DocumentProduct
import kotlin.time.Duration.Companion.seconds

class AnnotationUpdaterRepo() {

    /**
     * Emits the combined count of orphaned, product and detached annotations, rescanning on the IO
     * dispatcher every two seconds; the first value arrives after one full scan.
     */
    fun getUpdateCount(): Flow<Int> = callbackFlow {

        coroutineScope{
            launch(Dispatchers.IO) {
                while (true) {
                    var finalCount = 0
                    // Fetching the detached annotations that are not linked to any product
                    finalCount += AnnotationUpdater.findOrphanedAnnotations().items.size

                    // Fetching the product annotations
                    for (docId in otLibrary.getInstance().getAvailableDocumentIds()) {
                        // A null result adds nothing for this document.
                        AnnotationUpdater.findProductAnnotations(docId as Long)?.let {
                            finalCount += it.items.size
                        }

                        // Detached annotations are counted only for documents that exist and have
                        // a nonzero book_set_upgrade_id.
                        val doc = otLibrary.getInstance().getDocument(docId)
                        // Checking the detached annotations that are linked to products but are not in the oidb table
                        if (doc != null && doc.getInt64AtColumnNamed("book_set_upgrade_id") != 0.toLong()) {
                            AnnotationUpdater.findBookSetAnnotations(docId).let {
                                finalCount += it.items.size
                            }
                        }
                    }

                    // Fetching the detached annotations that are linked to products whose data has already been deleted
                    val productsWithDeletedData = otLibrary.getInstance().filterDocuments(
                        0,
                        DatabaseInitializer(7)
                    )

                    for (product in productsWithDeletedData.items) {
                        val detachedAnnotations = AnnotationUpdater.findBookSetAnnotations((product as DocumentProduct).GetObjectId())
                        if(detachedAnnotations.items.size > 0) {
                            finalCount += detachedAnnotations.items.size
                        }
                    }

                    // trySend never suspends; if the buffer is full this count is dropped, and the
                    // next pass sends a fresh total.
                    trySend(finalCount)
                    delay(2.seconds)
                }
            }
        }

        // This cleanup happens when collection stops and the producer coroutine members gets cancelled
        awaitClose {
            cancel()
        }

    }

    fun isAnnotationUpdaterCurrentlyWorking(): Boolean {
        // Returns false both when there is no service loop and when it is not servicing.
        return AnnotationManager.getInstance().serviceLoop?.serviceLoopActive == true
    }

}

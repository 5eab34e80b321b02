/*
 * Edit calls record each document's favorite status and target index in two maps keyed by object
 * id, so a later call for the same document replaces the earlier one. Commit, under the same lock,
 * first applies the status changes to the library. It then snapshots the managed documents in
 * order, pulls targets beyond the last index down, moves each recorded document and finally
 * empties both maps.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import androidx.annotation.WorkerThread
import core.otBook.library.otLibrary
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeMap
import unnamed.DocumentProduct

/**
 * Caches favorite status changes and favorite reorders made while editing the favorites,
 * and applies them all at once on commit.
 */
object FavoritesEditCacheManager {
    private val lock = Object()
    private val itemsToChangeFavoriteStatus = mutableMapOf<Long, FavoriteStatus>()
    private val favoriteItemsToReorder = mutableMapOf<Long, ReorderFavorite>()

    private fun getFavoritesAsLinkedHashMap(): LinkedHashMap<Long, DocumentProduct> {
        // Insertion order follows objectAt indices, so iterating the keys yields each document's
        // position in the managed list.
        return LinkedHashMap<Long, DocumentProduct>().let { linkedHashMap ->
            val managedDocuments = otLibrary.getInstance().getManagedDocuments()

            for (i in 0L until managedDocuments.items.size) {
                val queryMatch = managedDocuments.objectAt(i) as DocumentProduct
                linkedHashMap[queryMatch.GetObjectId()] = queryMatch
            }

            linkedHashMap
        }
    }

    data class ReorderFavorite(val otDocument: DocumentProduct, var toIndex: Long)

    data class FavoriteStatus(val otDocument: DocumentProduct, val isFavorite: Boolean)

    fun changeDocumentFavoriteStatus(otDocument: DocumentProduct, isFavorite: Boolean) {
        synchronized(lock) {
            itemsToChangeFavoriteStatus[otDocument.GetObjectId()] =
                FavoriteStatus(otDocument, isFavorite)
        }
    }

    /**
     * Holds the lock for the whole commit, so edit calls made meanwhile wait and count toward the
     * next commit.
     */
    @WorkerThread
    fun commitFavoritesEditChanges() {
        synchronized(lock) {
            // Status changes run before the snapshot below, so the snapshot is taken after they
            // are applied.
            itemsToChangeFavoriteStatus.forEach { (_, favoriteStatus) ->
                if (favoriteStatus.isFavorite) {
                    otLibrary.getInstance()
                        .refreshDocumentEntry(favoriteStatus.otDocument)
                } else {
                    otLibrary.getInstance()
                        .removeFromManaged(favoriteStatus.otDocument)
                }
            }

            val favoritesMap = getFavoritesAsLinkedHashMap()

            val topIndex = favoritesMap.size.toLong() - 1
            // Example: five favorites give topIndex 4, and an empty library gives -1. Targets 9
            // and 7 are visited in descending order and become 4 and 3. Targets within range, and
            // documents missing from the snapshot, are left unchanged.
            val sortedByToIndex = TreeMap<Long, ReorderFavorite>(Collections.reverseOrder())
            favoriteItemsToReorder.values.forEach {
                if (
                    favoritesMap.containsKey(it.otDocument.GetObjectId()) &&
                    it.toIndex > topIndex
                ) {
                    sortedByToIndex[it.toIndex] = it
                }
            }

            // Targets past the last index are moved down to the highest indices,
            // keeping their relative order.
            sortedByToIndex.values.forEachIndexed { index, reorderFavorite ->
                reorderFavorite.toIndex = topIndex - index
            }

            // itemIndex is the position in the snapshot, counted for every document whether it is
            // moved or not.
            var itemIndex = 0L
            favoritesMap.keys.forEach { objectId ->
                // If there is an item with the matching object id, reorder it.
                val movedFavorite =
                    favoriteItemsToReorder[objectId]
                movedFavorite?.let {
                    otLibrary.getInstance()
                        .moveManagedDocument(itemIndex, movedFavorite.toIndex)
                }
                itemIndex++
            }

            // Both maps are emptied, including entries that caused no move.
            itemsToChangeFavoriteStatus.clear()
            favoriteItemsToReorder.clear()
        }
    }

    fun reorderDocumentFavoriteIndex(otDocument: DocumentProduct, toIndex: Long) {
        synchronized(lock) {
            favoriteItemsToReorder[otDocument.GetObjectId()] =
                ReorderFavorite(otDocument, toIndex)
        }
    }
}

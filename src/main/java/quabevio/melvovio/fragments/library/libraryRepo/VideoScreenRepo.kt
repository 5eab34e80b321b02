/*
 * Reads video data: a document fetched by id from the library singleton, plus track and collection
 * rows queried from a given database. Each query fills a typed list through a row mapper, and the
 * items are then cast. A null database, or one without collections, yields an empty list.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import core.otBook.library.otLibrary
import unnamed.CollectionEntity
import unnamed.CollectionsDatabase
import unnamed.DocumentProduct
import unnamed.SqliteRowMapper as QueryCallback
import unnamed.TrackItem
import unnamed.ItemList as TypedList

object VideoScreenRepo {

    fun getVideoDocument(productId: Long): DocumentProduct? {
        return otLibrary.getInstance().getDocument(productId)
    }

    fun getTracks(vidContext: CollectionsDatabase?): List<TrackItem> {
        var tracks: List<TrackItem> = emptyList()

        vidContext?.let {
            val trackList = TypedList(TrackItem::class.java)
            // The query fills trackList through the mapper, so its items are read only after this
            // call returns.
            vidContext.Query("id", "tracks", QueryCallback(12, trackList))
            tracks = trackList.items.map { it as TrackItem }
        }

        return tracks
    }

    fun getTrackCollections(vidContext: CollectionsDatabase?): List<CollectionEntity> {
        var collections: List<CollectionEntity> = emptyList()

        vidContext?.let {
            // Without collections, the query is skipped and the empty list is returned.
            if (vidContext.hasCollections()) {
                val collectionList = TypedList(CollectionEntity::class.java)
                vidContext.Query("id", "collections", QueryCallback(13, collectionList))
                collections = collectionList.items.map { it as CollectionEntity }
            }
        }

        return collections
    }

}

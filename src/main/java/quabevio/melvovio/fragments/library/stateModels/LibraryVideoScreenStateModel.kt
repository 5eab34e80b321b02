package quabevio.melvovio.fragments.library.stateModels

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import unnamed.CollectionEntity
import unnamed.DocumentProduct
import unnamed.TrackItem

/**
 * A video product's tracks for the library's video screen: grouped in collections (with each collection's
 * collapsed flag) or as a plain list, how they are laid out, and the actions that play a track and collapse
 * or expand a collection.
 */
data class LibraryVideoScreenStateModel(
    val productId: Long,
    val vidDoc: DocumentProduct?,
    val trackCollections: List<CollectionEntity>,
    val initialCollapsedState: List<Boolean>,
    val tracks: List<TrackItem>,
    val hasCollections: Boolean,
    val isGrid: Boolean,
    val libraryViewMode: LibraryViewModeEnum,
    val onPlayVideo: (TrackItem) -> Unit,
    val onCollapsedStateChange: (Int, Boolean) -> Unit
)

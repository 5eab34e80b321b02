package quabevio.melvovio.fragments.library.models

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

/**
 * The downloaded library items that can be offloaded, the size of each by product id, and the size taken by
 * expired resources.
 */
data class LibraryOffloadStorageData(
    val resources: List<ILibraryItem>,
    val resourceSizeMap: Map<Long, Long>,
    val expiredResourcesSize: Long
)

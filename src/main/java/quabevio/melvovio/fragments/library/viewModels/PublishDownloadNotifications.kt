/*
 * Pushes a download session's progress, last finished item and failed items into
 * LibraryViewModel's backing state fields in one call.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

// Publishes the current download session state, resolving lastProductId to its library item.
internal fun LibraryViewModel.publishDownloadNotifications(
    currentDownloadIndex: Int,
    sessionDownloadCount: Int,
    lastProductId: Long,
    failedProductResources: List<ILibraryItem>
) {
    _currentSessionDownloadIndex.value = currentDownloadIndex
    _currentSessionDownloadCount.value = sessionDownloadCount
    // The id is looked up in LibraryItemsCache, so the published item is whatever the cache holds
    // for that id at this moment.
    val lastDownloadedLibraryItem = LibraryItemsCache.getLibraryItem(lastProductId)
    _lastDownloadedLibraryItem.value = lastDownloadedLibraryItem
    _failedLibraryItemDownloads.value = failedProductResources
}

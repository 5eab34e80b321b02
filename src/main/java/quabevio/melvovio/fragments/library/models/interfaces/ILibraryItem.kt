/*
 * A contract for a library entry that exposes display and status values. Most changeable status is
 * read through a val and changed only through a matching set method, while otDocument alone is a
 * writable var.
 */
package quabevio.melvovio.fragments.library.models.interfaces

import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import unnamed.DocumentProduct

interface ILibraryItem {
    val isOpen: Boolean
    val title: String
    val isVersified: Boolean
    val expirationState: ExpirationStateEnum2
    val allProductIdsToBeHidden: List<Long>
    val otDocumentType: Int
    val productId: Long

    var otDocument: DocumentProduct
    val showRestoreLibraryItemTutorial: Boolean
    fun setShowRestoreLibraryItemTutorial(showTutorial: Boolean)
    val isFavorite: Boolean
    fun setIsFavorite(isFavorite: Boolean)
    val downloaded: Boolean
    fun setDownloaded(downloaded: Boolean)
    val currentlyDownloading: Boolean
    fun setCurrentlyDownloading(currentlyDownloading: Boolean)
    /**
     * Update availability is read through a function rather than a property, but it still has its
     * own setter.
     */
    fun hasAvailableUpdate(): Boolean
    fun setHasAvailableUpdate(hasUpdate: Boolean)
    val downloadProgress: Float
    fun setDownloadProgress(progress: Float)
    val imageFilePath: String?
    fun setImageFilePath(filePath: String?)
}

package quabevio.melvovio.fragments.library.models.interfaces

import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import unnamed.DocumentProduct

/**
 * The vals identify the document; the vars and setter pairs hold state, like favorite, download
 * and update flags, that changes on the same instance.
 */
interface ILibraryItem {
    fun getIsOpen(): Boolean
    val title: String
    fun getIsVersified(): Boolean
    val expirationState: ExpirationStateEnum2
    val allProductIdsToBeHidden: List<Long>
    val otDocumentType: Int
    val productId: Long

    var otDocument: DocumentProduct
    var showRestoreLibraryItemTutorial: Boolean
    fun getIsFavorite(): Boolean
    fun setIsFavorite(isFavorite: Boolean)
    var downloaded: Boolean
    var currentlyDownloading: Boolean
    fun hasAvailableUpdate(): Boolean
    fun setHasAvailableUpdate(hasUpdate: Boolean)
    var downloadProgress: Float
    var imageFilePath: String?
}

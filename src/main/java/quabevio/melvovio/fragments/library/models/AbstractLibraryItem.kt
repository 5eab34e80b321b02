package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import unnamed.DocumentProduct

/**
 * @property productId the [Long] otDocumentId of the [DocumentProduct].
 *
 * @param document The [DocumentProduct] of the item.
 * @param downloading The downloading state associated with this item.
 * @param downloadProgress The download progress state associated with this item.
 * @param hasAvailableUpdate The available update state associated with this item.
 * @param isFavorite The favorite state associated with this item.
 * @param isOpen The open state associated with this item.
 * @param imageFilePath The imageFilePath state associated with this item.
 * @param showRestoreLibraryItemTutorial The state of the LibraryRestoreItemTutorial visibility.
 * @param expiredState The expiration state associated with this item.
 *
 * @property otDocumentType The [Int] type of the [DocumentProduct].
 *
 * @property title The [String] title of the item.
 */
abstract class AbstractLibraryItem(
    override val productId: Long,
    private var document: DocumentProduct,

    private val downloading: MutableState<Boolean>,
    private val downloadProgress: MutableState<Float>,
    private val hasAvailableUpdate: MutableState<Boolean>,
    private val isFavorite: MutableState<Boolean>,
    private val isOpen: MutableState<Boolean>,
    private val imageFilePath: MutableState<String?>,
    private val showRestoreLibraryItemTutorial: MutableState<Boolean>,
    private val expiredState: MutableState<ExpirationStateEnum2>

) : ILibraryItem {

    /**
     * The [DocumentProduct] of the item.
     */
    override var otDocument: DocumentProduct
        get() = document
        set(document) {
            // Only the reference is swapped. otDocumentType and title read document on each
            // access, so they follow the new one at once.
            this.document = document
        }

    /**
     * Whether the [DocumentProduct] available has an available update.
     */
    override fun hasAvailableUpdate(): Boolean {
        // Reading a MutableState inside a composition subscribes that composition, so the setter
        // below triggers recomposition.
        return hasAvailableUpdate.value
    }

    /**
     * Updates the availability of an update for the [DocumentProduct].
     */
    override fun setHasAvailableUpdate(hasUpdate: Boolean) {
        // This writes the state object passed in, so any other holder of that same object sees the
        // change.
        hasAvailableUpdate.value = hasUpdate
    }

    /**
     * Whether the item is marked as a favorite.
     */
    override fun getIsFavorite(): Boolean {
        return isFavorite.value
    }

    /**
     * Marks or unmarks the item as a favorite.
     */
    override fun setIsFavorite(isFavorite: Boolean) {
        this.isFavorite.value = isFavorite
    }

    /**
     * Whether the [DocumentProduct] is currently open.
     */
    override fun getIsOpen(): Boolean {
        // There is no setter here; the open state changes only through whoever holds the isOpen
        // state passed to the constructor.
        return isOpen.value
    }

    /**
     * Whether this item is currently being downloaded.
     */
    override var currentlyDownloading: Boolean
        get() = downloading.value
        set(value) {
            // Writes the shared downloading state that the constructor received.
            downloading.value = value
        }

    /**
     * The [String] that represents the image file cover used to represent this item.
     */
    override fun getImageFilePath(): String? {
        return imageFilePath.value
    }

    /**
     * Passing null clears the cover path, and getImageFilePath then returns null.
     */
    override fun setImageFilePath(filePath: String?) {
        imageFilePath.value = filePath
    }

    /**
     * If the item is currently being downloaded, this value will represent the download progress.
     */
    override fun getDownloadProgress(): Float {
        // Meaningful only while currentlyDownloading is true. The value is not reset here when a
        // download ends.
        return downloadProgress.value
    }

    override fun setDownloadProgress(progress: Float) {
        downloadProgress.value = progress
    }

    /**
     * The [ExpirationStateEnum2] of this item.
     */
    override val expirationState: ExpirationStateEnum2
        get() = expiredState.value

    /**
     * @see [ILibraryItem.otDocumentType]
     */
    override val otDocumentType: Int
        get() = document.documentType

    /**
     * The [String] title of the item.
     */
    override val title: String
        get() = document.GetTitle()

    /**
     * show or hide the LibraryRestoreItemTutorial
     */
    override fun getShowRestoreLibraryItemTutorial(): Boolean {
        // This is backed by the same kind of shared MutableState, so a composition that reads it
        // updates when the setter below changes it.
        return showRestoreLibraryItemTutorial.value
    }

    override fun setShowRestoreLibraryItemTutorial(showTutorial: Boolean) {
        showRestoreLibraryItemTutorial.value = showTutorial
    }

}

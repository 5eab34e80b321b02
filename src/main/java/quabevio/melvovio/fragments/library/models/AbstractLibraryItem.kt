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
    document: DocumentProduct,

    downloading: MutableState<Boolean>,
    downloadProgress: MutableState<Float>,
    hasAvailableUpdate: MutableState<Boolean>,
    isFavorite: MutableState<Boolean>,
    isOpen: MutableState<Boolean>,
    coverImagePath: MutableState<String?>,
    showRestoreLibraryItemTutorial: MutableState<Boolean>,
    expiredState: MutableState<ExpirationStateEnum2>

) : ILibraryItem {

    private val _downloading = downloading
    private val _downloadProgress = downloadProgress
    private val _hasAvailableUpdate = hasAvailableUpdate
    private val _isFavorite = isFavorite
    private val _isOpen = isOpen
    private val _imageFilePath = coverImagePath
    private val _showRestoreLibraryItemTutorial = showRestoreLibraryItemTutorial
    private val _expiredState = expiredState

    /**
     * The [DocumentProduct] of the item.
     */
    // Only the reference is swapped. otDocumentType and title read otDocument on each access, so
    // they follow the new one at once.
    override var otDocument: DocumentProduct = document

    /**
     * Whether the [DocumentProduct] available has an available update.
     */
    override fun hasAvailableUpdate(): Boolean {
        // Reading a MutableState inside a composition subscribes that composition, so the setter
        // below triggers recomposition.
        return _hasAvailableUpdate.value
    }

    /**
     * Updates the availability of an update for the [DocumentProduct].
     */
    override fun setHasAvailableUpdate(hasUpdate: Boolean) {
        // This writes the state object passed in, so any other holder of that same object sees the
        // change.
        _hasAvailableUpdate.value = hasUpdate
    }

    /**
     * Whether the item is marked as a favorite.
     */
    override val isFavorite: Boolean
        get() = _isFavorite.value

    /**
     * Marks or unmarks the item as a favorite.
     */
    override fun setIsFavorite(isFavorite: Boolean) {
        _isFavorite.value = isFavorite
    }

    /**
     * Whether the [DocumentProduct] is currently open.
     */
    // There is no setter here; the open state changes only through whoever holds the isOpen
    // state passed to the constructor.
    override val isOpen: Boolean
        get() = _isOpen.value

    /**
     * Whether this item is currently being downloaded.
     */
    override val currentlyDownloading: Boolean
        get() = _downloading.value

    override fun setCurrentlyDownloading(currentlyDownloading: Boolean) {
        // Writes the shared downloading state that the constructor received.
        _downloading.value = currentlyDownloading
    }

    /**
     * The [String] that represents the image file cover used to represent this item.
     */
    override val imageFilePath: String?
        get() = _imageFilePath.value

    /**
     * Passing null clears the cover path, and getImageFilePath then returns null.
     */
    override fun setImageFilePath(filePath: String?) {
        _imageFilePath.value = filePath
    }

    /**
     * If the item is currently being downloaded, this value will represent the download progress.
     */
    // Meaningful only while currentlyDownloading is true. The value is not reset here when a
    // download ends.
    override val downloadProgress: Float
        get() = _downloadProgress.value

    override fun setDownloadProgress(progress: Float) {
        _downloadProgress.value = progress
    }

    /**
     * The [ExpirationStateEnum2] of this item.
     */
    override val expirationState: ExpirationStateEnum2
        get() = _expiredState.value

    /**
     * @see [ILibraryItem.otDocumentType]
     */
    override val otDocumentType: Int
        get() = otDocument.documentType

    /**
     * The [String] title of the item.
     */
    override val title: String
        get() = otDocument.GetTitle()

    /**
     * show or hide the LibraryRestoreItemTutorial
     */
    // This is backed by the same kind of shared MutableState, so a composition that reads it
    // updates when the setter below changes it.
    override val showRestoreLibraryItemTutorial: Boolean
        get() = _showRestoreLibraryItemTutorial.value

    override fun setShowRestoreLibraryItemTutorial(showTutorial: Boolean) {
        _showRestoreLibraryItemTutorial.value = showTutorial
    }

}

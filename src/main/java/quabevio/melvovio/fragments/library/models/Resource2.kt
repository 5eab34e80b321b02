/*
 * Represents a single library document as a library item. Most Compose-state flags go to
 * AbstractLibraryItem, while the downloaded state and the versified and audio traits are kept
 * here. The companion factory reads each starting value from LibraryRepo, UpdatesCacheManager,
 * otLibrary and BookCoverImage when the item is created. After that, changes reach readers only
 * through the state objects, for example through setDownloaded.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager
import core.otBook.library.otLibrary
import unnamed.BookCoverImage
import unnamed.DocumentProduct

class Resource2(
    productId: Long, expiredState: MutableState<ExpirationStateEnum2>, downloaded: MutableState<Boolean>,
    downloading: MutableState<Boolean>, downloadProgress: MutableState<Float>, hasAvailableUpdate: MutableState<Boolean>,
    isFavorite: MutableState<Boolean>, isOpen: MutableState<Boolean>,
    isVersified: Boolean, isAudio: Boolean, imageFilePath: MutableState<String?>,
    showRestoreLibraryItemTutorial: MutableState<Boolean>, document: DocumentProduct): AbstractLibraryItem(productId,
    document, downloading, downloadProgress, hasAvailableUpdate, isFavorite, isOpen, imageFilePath, showRestoreLibraryItemTutorial, expiredState) {

    /**
     * Kept as mutable state so that a setDownloaded call is seen by readers of downloaded.
     */
    private val downloadedState = downloaded

    /**
     * Fixed at construction, unlike the state-backed flags.
     */
    private val versified = isVersified

    val isAudio = isAudio


    /**
     * A single resource hides only its own id, while StudyBible also adds component ids.
     */
    override val allProductIdsToBeHidden: List<Long>
        get() {
        return listOf(productId)
    }

    override val downloaded: Boolean
        get() {
        return downloadedState.value
    }

    override val isVersified: Boolean
        get() {
        return versified
    }

    override fun setDownloaded(downloaded: Boolean) {
        downloadedState.value = downloaded
    }


    companion object {
        fun createResourceFromDocument(doc: DocumentProduct, isCurrentlyOpened: Boolean): Resource2 {

            // Every value below is a snapshot taken now. Download progress always starts at 0 and
            // the restore-tutorial flag at false. isCurrentlyOpened goes straight into the isOpen
            // state. The image path is null when no cover file is found for the document.
            val instance = LibraryRepo
            return Resource2(
                doc.GetObjectId(),

                mutableStateOf(instance.fetchSubscriptionState(doc)),
                mutableStateOf(instance.isDownloaded(doc)),
                mutableStateOf(instance.isDownloading(doc.GetObjectId())),
                mutableStateOf(0f),
                mutableStateOf(UpdatesCacheManager.hasUpdate(doc.GetObjectId())),
                mutableStateOf(otLibrary.getInstance().isManaged(doc)),
                mutableStateOf(isCurrentlyOpened),

                instance.isBible(doc),
                instance.isAudio(doc.getDocumentType()),

                mutableStateOf(BookCoverImage.findCoverFile(doc)?.file?.absolutePath),
                mutableStateOf(false),
                doc
            )
        }
    }
}

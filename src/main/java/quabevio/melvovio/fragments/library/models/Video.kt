/*
 * Represents a video as a library item. The item keeps its downloaded flag in its own observable
 * state, apart from the state held by the base class. The factory reads each starting value by the
 * document's id from the library repository, the update cache and the library instance, then looks
 * up the video file record. The item counts as versified only when its document is a Bible.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.libraryRepo.UpdatesCacheManager

import core.otBook.library.otLibrary

import unnamed.BookCoverImage
import unnamed.CollectionsDatabase
import unnamed.DocumentProduct

class Video(
	productId: Long,
	downloaded: MutableState<Boolean>,
	downloading: MutableState<Boolean>,
	downloadProgress: MutableState<Float>,
	hasAvailableUpdate: MutableState<Boolean>,
	isFavorite: MutableState<Boolean>,
	isOpen: MutableState<Boolean>,
	imageFilePath: MutableState<String?>,
	showRestoreLibraryItemTutorial: MutableState<Boolean>,
	expiredState: MutableState<ExpirationStateEnum2>,
	document: DocumentProduct,
	val otVideoContext: CollectionsDatabase?
) : AbstractLibraryItem(
	productId = productId,
	document = document,
	downloading = downloading,
	downloadProgress = downloadProgress,
	hasAvailableUpdate = hasAvailableUpdate,
	isFavorite = isFavorite,
	isOpen = isOpen,
	coverImagePath = imageFilePath,
	showRestoreLibraryItemTutorial = showRestoreLibraryItemTutorial,
	expiredState = expiredState
) {

	/**
	 * The downloaded state is not passed to the base class. It is held here, so the getter and
	 * setDownloaded read and write the same observable value.
	 */
	private val downloadedState = downloaded

	override val downloaded: Boolean
		get() = downloadedState.value

	override fun setDownloaded(downloaded: Boolean) {
		downloadedState.value = downloaded
	}

	override val isVersified: Boolean
		get() {
		return otDocument.isBible
	}

	override val allProductIdsToBeHidden: List<Long>
		get() {
		return listOf(productId)
	}

	companion object {
		fun createVideoFromDocument(doc: DocumentProduct): Video {
			val id = doc.GetObjectId()
			val expired = mutableStateOf(LibraryRepo.fetchSubscriptionState(doc))
			val downloaded = mutableStateOf(LibraryRepo.isDownloaded(doc))
			val downloading = mutableStateOf(LibraryRepo.isDownloading(doc.GetObjectId()))
			// Progress starts at 0 even when the repository reports a download already in
			// progress.
			val progress = mutableStateOf(0f)
			val update = mutableStateOf(UpdatesCacheManager.hasUpdate(doc.GetObjectId()))
			val favorite = mutableStateOf(otLibrary.getInstance().isManaged(doc))
			val open = mutableStateOf(false)
			val coverPath = mutableStateOf(BookCoverImage.findCoverFile(doc)?.file?.absolutePath)
			val tutorial = mutableStateOf(false)

			// The video file record may be null. It is stored as is in otVideoContext.
			val videoContext = doc.library.getVideoFile(doc.GetObjectId())

			return Video(
				id,
				downloaded,
				downloading,
				progress,
				update,
				favorite,
				open,
				coverPath,
				tutorial,
				expired,
				doc,
				videoContext
			)
		}
	}
}

/*
 * Builds the manage-audio data for one product and publishes it to the view model. It looks up the
 * product's audio book and its library resource. If the resource is not cached, it creates one
 * from the library document and adds it to the cache. When no audio book exists nothing is
 * published and the loading flag is left as it was.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem
import quabevio.melvovio.fragments.library.models.ManageAudioData
import quabevio.melvovio.fragments.library.models.Resource2

import core.otBook.library.otLibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the manage audio storage data for the given product
 */
internal class LibraryViewModelRefreshManageAudioStorageData(
    private val viewModel: LibraryViewModel,
    private val productId: Long
) {
    suspend operator fun invoke() {
        val audioBook = AudioUtil.GetAudioBook(productId)
        var contentResource = LibraryItemsCache.getLibraryItemAsResource(productId)
        if (contentResource == null) {
            // The document is assumed to exist, and the !! throws if getDocument returns null.
            val contentDocument = otLibrary.getInstance().getDocument(productId)!!
            val contentIsCurrentlyOpen = LibraryRepo.isCurrentlyOpen(contentDocument)
            contentResource = Resource2.createResourceFromDocument(
                contentDocument,
                contentIsCurrentlyOpen
            )
            LibraryItemsCache.addLibraryItem(
                contentResource
            )
        }

        if (audioBook != null) {
            val audioItems = AudioBookDownloadItem.createAudioItemsFromIAudioBook(audioBook)
            val manageAudioDataLocal = ManageAudioData(audioItems, contentResource)
            // The data and its loading flag are set together on the Main dispatcher.
            withContext(Dispatchers.Main) {
                viewModel._manageAudioStorageData.value = manageAudioDataLocal
                viewModel._manageAudioStorageLoading.value = false
            }
        }
    }
}

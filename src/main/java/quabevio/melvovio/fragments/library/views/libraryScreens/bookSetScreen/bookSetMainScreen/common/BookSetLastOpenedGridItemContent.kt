/*
 * Renders the last-opened resource card inside a book set grid by passing every argument on to
 * BookSetLastOpenedAndCurrentlyReading. It adds the set's title and fixes isInBookSet to true.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

/**
 * Holds no state of its own. Each callback is handed over unchanged, so click, download, offload,
 * audio and favourite handling, along with description and progress lookups, all stay with the
 * caller.
 */
@Composable
internal fun BookSetLastOpenedGridItemContent(
    bookSet: BookSet,
    lastOpenedResource: Resource2,
    isLastOpenedResourceCurrentlyOpened: Boolean,
    libraryViewMode: LibraryViewModeEnum,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
) {
    // Only bookSet.title is read from the set. isInBookSet is always passed as true, whatever the
    // inputs.
    BookSetLastOpenedAndCurrentlyReading(
        bookSetTitle = bookSet.title,
        lastOpenedResource = lastOpenedResource,
        isLastOpenedResourceCurrentlyOpened = isLastOpenedResourceCurrentlyOpened,
        libraryViewMode = libraryViewMode,
        isInBookSet = true,
        onToggleFavorite = onToggleFavorite,
        onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
        onPlayAudio = onPlayAudio,
        onManageAudioDownload = onManageAudioDownload,
        onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
        onDownloadLibraryItem = onDownloadLibraryItem,
        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
        onOffloadLibraryItem = onOffloadLibraryItem,
        getResourceDescription = getResourceDescription,
        getResourceCompletionProgress = getResourceCompletionProgress,
    )
}

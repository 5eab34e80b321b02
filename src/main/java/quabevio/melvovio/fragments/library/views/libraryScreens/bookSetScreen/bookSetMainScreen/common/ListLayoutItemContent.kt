/*
 * Wraps the last-opened row of the list layout as a composable function value on LazyItemScope and
 * hands the captured book set, resource and callbacks to BookSetLastOpenedAndCurrentlyReading.
 * Unlike the grid version, lastOpenedResource is non-null here, so the caller decides whether the
 * row exists at all. Each instance is fixed at construction, and invoke only forwards.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

/**
 * Implements a composable function type, so an instance can be passed where a lazy list item
 * content lambda taking LazyItemScope is expected. To show a different resource or different
 * callbacks, create a new instance.
 */
internal class ListLayoutItemContent(
    private val bookSet: BookSet,
    private val lastOpenedResource: Resource2,
    private val isLastOpenedResourceCurrentlyOpened: Boolean,
    private val libraryViewMode: LibraryViewModeEnum,
    private val onToggleFavorite: (libraryItem: ILibraryItem) -> Unit,
    private val onOpenLastOpenedAndCurrentlyReading: (libraryItem: ILibraryItem, verseToLoadAfterOpeningBook: Int) -> Unit,
    private val onPlayAudio: (resource: Resource2) -> Unit,
    private val onManageAudioDownload: (resource: Resource2) -> Unit,
    private val onLastOpenedAndCurrentlyReadingClicked: (libraryItem: ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        lazyListScope: LazyItemScope,
    ) {
        // Runs the call with the item scope as receiver, so any LazyItemScope member it relies on
        // resolves against this list item.
        with(lazyListScope) {
            // Only the book set's title is passed on. isLastOpenedResourceCurrentlyOpened becomes
            // displayAsCurrentlyReading, and isSelected is fixed to false, so this path never
            // shows the row as selected.
            BookSetLastOpenedAndCurrentlyReading(
                bookSetTitle = bookSet.title,
                lastOpenedResource = lastOpenedResource,
                displayAsCurrentlyReading = isLastOpenedResourceCurrentlyOpened,
                libraryViewMode = libraryViewMode,
                isSelected = false,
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
    }
}

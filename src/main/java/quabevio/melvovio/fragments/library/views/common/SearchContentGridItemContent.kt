package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryAudiobook
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryVideo
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import kotlinx.coroutines.flow.StateFlow

/**
 * Renders one search-grid cell as a library item. Book-notes download, printed-book open and
 * material download are passed as empty lambdas, so those actions do nothing from this cell.
 */
class SearchContentGridItemContent(
    private val items: List<Any?>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val upsellItemData: Map<Long?, ProductItemData>?,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onDrillIntoBookSet: (String, String) -> Unit,
    private val onDrillIntoVideoTracks: (ILibraryVideo) -> Unit,
    private val onDrillIntoSubscriptionManagement: (String) -> Unit,
    private val onOpenLibraryItem: (String?, String?) -> Unit,
    private val onPlayAudio: (ILibraryAudiobook) -> Unit,
    private val onManageAudioDownload: (ILibraryAudiobook) -> Unit,
    private val onOpenStudyBible: (String, String) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadAndHideLibraryItem: (ILibraryItem) -> Unit,
    private val getLibraryItemCompletionProgress: (ILibraryItem) -> StateFlow<Int>?,
    private val onNavToSettings: () -> Unit
) {
    @Composable
    operator fun invoke(LazyVerticalGrid: LazyGridItemScope, index: Int) {
        // The entry at index must be an ILibraryItem. A null or any other type makes the cast
        // throw, and an out-of-range index throws too.
        val libraryItem = items[index] as ILibraryItem

        // The icon is shown and the title hidden; itemWidth is fixed at 0 for every cell.
        LibraryItemView(
            libraryItem = libraryItem,
            libraryViewMode = libraryViewMode,
            showIcon = true,
            showTitle = false,
            itemWidth = 0,
            upsellItemData = upsellItemData,
            // pass callbacks down:
            onToggleFavorite = onToggleFavorite,
            onStartBookNotesDownload = { },
            onDrillIntoBookSet = onDrillIntoBookSet,
            onDrillIntoVideoTracks = onDrillIntoVideoTracks,
            onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
            onOpenLibraryItem = onOpenLibraryItem,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onOpenStudyBible = onOpenStudyBible,
            onLibraryItemClicked = onLibraryItemClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
            onOpenPrintedBookFromLibrary = { },
            getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
            onManageMaterialDownload = { },
            onNavToSettings = onNavToSettings
        )
    }
}

/*
 * Draws one search-grid cell from nothing but an index. The instance holds the result list, the
 * current view mode, the upsell data and the full set of item callbacks. invoke reads the entry at
 * the given index, casts it to ILibraryItem and hands it, along with every stored value, to
 * searchContentGridItem unchanged. The list and callbacks are vals fixed at construction, so this
 * class keeps no state between calls and adds no logic beyond the index lookup and cast.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import java.util.OptionalInt
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

/**
 * Renders one search-grid cell as a library item, as searchContentGridItem draws it.
 */
class SearchContentGridItemContent(
    private val items: List<Any?>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val upsellItemData: Map<Long, UpsellItemData>,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    private val onDrillIntoVideoTracks: (Long) -> Unit,
    private val onDrillIntoSubscriptionManagement: (Long) -> Unit,
    private val onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    private val onPlayAudio: (Resource2) -> Unit,
    private val onManageAudioDownload: (Resource2) -> Unit,
    private val onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadAndHideLibraryItem: (ILibraryItem) -> Unit,
    private val getLibraryItemCompletionProgress: (ILibraryItem) -> Double?,
    private val onNavToSettings: () -> Unit
) {
    /**
     * As an operator, invoke lets the instance be called like a composable lambda taking a grid
     * item scope and an index; the scope argument is not read here.
     */
    @Composable
    operator fun invoke(LazyVerticalGrid: LazyGridItemScope, index: Int) {
        // A null entry, or an entry that is not an ILibraryItem, makes this cast throw, and an
        // index outside items throws too, so callers must pass only indices of library items.
        val libraryItem = items[index] as ILibraryItem

        // The arguments are passed by name, so their order differing from the constructor's has no
        // effect; each callback reaches the cell exactly as it was given.
        searchContentGridItem(
            libraryItem = libraryItem,
            libraryViewMode = libraryViewMode,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            onDrillIntoBookSet = onDrillIntoBookSet,
            onDrillIntoVideoTracks = onDrillIntoVideoTracks,
            onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
            onOpenLibraryItem = onOpenLibraryItem,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onNavToSettings = onNavToSettings,
            onOpenStudyBible = onOpenStudyBible,
            onLibraryItemClicked = onLibraryItemClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
            getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
        )
    }
}

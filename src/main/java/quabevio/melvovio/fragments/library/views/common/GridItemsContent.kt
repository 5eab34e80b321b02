/*
 * Draws one cell of a lazy grid of library items. Each instance holds the item list, the view
 * mode, the favorites editing flag, the upsell data and the callbacks. invoke, called with a cell
 * index, looks up items[index] and passes it to LibraryItemView together with those held values.
 * Because the values are fixed when the instance is built, new items or callbacks reach the cells
 * only through a new instance.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import java.util.OptionalInt
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView

/**
 * Most constructor callbacks go to LibraryItemView under a differently named parameter:
 * onDrillIntoVideoTracks becomes onDrillIntoVideoTracks, and onOffloadAndHideLibraryItem becomes
 * onOverflowAction. The index must lie within items.
 */
internal class GridItemsContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val isEditingFavorites: Boolean,
    private val upsellItemData: Map<Long, UpsellItemData>,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    private val onDrillIntoVideoTracks: (Long) -> Unit,
    private val onDrillIntoSubscriptionManagement: (Long) -> Unit,
    private val onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
    private val onPlayAudio: (Resource2) -> Unit,
    private val onManageAudioDownload: (Resource2) -> Unit,
    private val onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadAndHideLibraryItem: (ILibraryItem) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double?,
    private val onNavToSettings: () -> Unit
) {

    /**
     * position is 0 for every cell, whatever index is, and onReorderFavorite is an empty callback,
     * so reordering from these cells does nothing. The scope argument is not passed on.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // showBadge is always true here and isSelected follows favorites editing. The restore
        // tutorial's shown callback does nothing in this grid.
        LibraryItemView(
            libraryItem = items[index],
            libraryViewMode = libraryViewMode,
            showBadge = true,
            isSelected = isEditingFavorites,
            position = 0,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = {},
            onDrillIntoBookSet = onDrillIntoBookSet,
            onDrillIntoVideoTracks = onDrillIntoVideoTracks,
            onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
            onOpenLibraryItemInEngine = onOpenLibraryItemInEngine,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onOpenStudyBible = onOpenStudyBible,
            onLibraryItemClicked = onLibraryItemClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOverflowAction = onOffloadAndHideLibraryItem,
            getResourceDescription = getResourceDescription,
            getResourceCompletionProgress = getResourceCompletionProgress,
            onShowRestoreResourceTutorialShown = {},
            onNavToSettings = onNavToSettings
        )
    }
}

/*
 * Renders one row of a lazy library list. The row shows the entry of items at the given index
 * through LibraryItemView, with most constructor callbacks passed straight through, and then draws
 * a divider unless the index is the last one. Each instance holds every input a row needs, so the
 * list can call it once per index. The divider check reads libraryItems, which is a separate list
 * from the items used to build the row.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

import java.util.OptionalInt
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import quabevio.melvovio.themes.QuabeVioTheme

class ListLayoutItemContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val isEditingFavorites: Boolean,
    private val restoreResourceTutorialsToShow: Int,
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
    private val onShowRestoreResourceTutorialShown: () -> Unit,
    private val onNavToSettings: () -> Unit,
    private val libraryItems: List<ILibraryItem>,
) {
    /**
     * The index must be valid for items, otherwise the lookup throws IndexOutOfBoundsException. A
     * few inputs are passed under other names: isEditingFavorites becomes isSelected,
     * restoreResourceTutorialsToShow becomes position, and onOffloadAndHideLibraryItem becomes
     * onOverflowAction. Because these values come from the instance and not from the item, every
     * row built by one instance gets the same selection state and position.
     */
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // Rows rendered here never show a badge, and their reorder action does nothing.
        LibraryItemView(
            libraryItem = items[index],
            libraryViewMode = libraryViewMode,
            showBadge = false,
            isSelected = isEditingFavorites,
            position = restoreResourceTutorialsToShow,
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
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
            onNavToSettings = onNavToSettings,
        )
        // The divider is drawn only between rows. For example, with three libraryItems lastIndex
        // is 2, so rows 0 and 1 get a divider and row 2 does not. If libraryItems is empty,
        // lastIndex is -1, so every row gets a divider.
        if (index != libraryItems.lastIndex) {
            Divider(
                color = QuabeVioTheme.colors.otDrawerDivider,
            )
        }
    }
}

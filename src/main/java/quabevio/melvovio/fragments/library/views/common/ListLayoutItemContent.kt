package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Row content for a lazy list, called per index, passing the shared state and callbacks through to
 * LibraryItemView.
 */
class ListLayoutItemContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val isEditingFavorites: Boolean,
    private val restoreResourceTutorialsToShow: Int,
    private val upsellItemData: Map<out Any?, Any?>,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onDrillIntoBookSet: (ILibraryItem, Map<out Any?, Any?>?) -> Unit,
    private val onDrillIntoVideoTracks: (ILibraryItem) -> Unit,
    private val onDrillIntoSubscriptionManagement: (ILibraryItem) -> Unit,
    private val onOpenLibraryItemInEngine: (ILibraryItem, Map<out Any?, Any?>?) -> Unit,
    private val onPlayAudio: (ILibraryItem) -> Unit,
    private val onManageAudioDownload: (ILibraryItem) -> Unit,
    private val onOpenStudyBible: (ILibraryItem, Map<out Any?, Any?>?) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem) -> Unit,
    private val onOffloadAndHideLibraryItem: (ILibraryItem) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Float,
    private val onShowRestoreResourceTutorialShown: () -> Unit,
    private val onNavToSettings: () -> Unit,
    private val libraryItems: List<ILibraryItem>,
) {
    /**
     * index must be within items, otherwise the lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int,
    ) {
        // Rows rendered here never show a syncing state, and their context-menu action does
        // nothing.
        LibraryItemView(
            libraryItem = items[index],
            libraryViewMode = libraryViewMode,
            isSyncing = false,
            isEditingFavorites = isEditingFavorites,
            restoreResourceTutorialsToShow = restoreResourceTutorialsToShow,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            onItemContextMenuClicked = {},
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
            onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
            getResourceDescription = getResourceDescription,
            getResourceCompletionProgress = getResourceCompletionProgress,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
            onNavToSettings = onNavToSettings,
        )
        // The divider check uses libraryItems, not items. With three entries lastIndex is 2, so
        // rows 0 and 1 get a divider. An empty list gives -1, so every row gets one.
        if (index != libraryItems.lastIndex) {
            Divider(
                color = QuabeVioTheme.colors.otDrawerDivider,
            )
        }
    }
}

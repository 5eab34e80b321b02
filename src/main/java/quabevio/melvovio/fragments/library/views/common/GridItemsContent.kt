package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView

/**
 * Holds everything a grid cell needs, so the grid can render any index with a single object.
 */
internal class GridItemsContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val isEditingFavorites: Boolean,
    private val upsellItemData: Map<*, *>?,
    private val onToggleFavorite: (Int) -> Unit,
    private val onDrillIntoBookSet: (Int, String) -> Unit,
    private val onDrillIntoVideoTracks: (Int) -> Unit,
    private val onDrillIntoSubscriptionManagement: (Int) -> Unit,
    private val onOpenLibraryItemInEngine: (Int, String?) -> Unit,
    private val onPlayAudio: (Int) -> Unit,
    private val onManageAudioDownload: (Int) -> Unit,
    private val onOpenStudyBible: (Int, String?) -> Unit,
    private val onLibraryItemClicked: (Int) -> Unit,
    private val onDownloadLibraryItem: (Int) -> Unit,
    private val onCancelDownloadLibraryItem: (Int) -> Unit,
    private val onOffloadLibraryItem: (Int) -> Unit,
    private val onOffloadAndHideLibraryItem: (Int) -> Unit,
    private val getResourceDescription: (Int) -> ILibraryResourceEntityAndRelated,
    private val getResourceCompletionProgress: (Int) -> List<Pair<Boolean, String>>?,
    private val onNavToSettings: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Clicks are always disabled here and the favorites star shows only while favorites are
        // being edited. The Verse of the Day toggle does nothing in this grid.
        LibraryItemView(
            libraryItem = items[index],
            libraryViewMode = libraryViewMode,
            disableClick = true,
            showFavoritesStar = isEditingFavorites,
            0,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            {},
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
            onToggleTemplate5VerseOfTheDay = {},
            onNavToSettings = onNavToSettings
        )
    }
}

/*
 * Renders a single row of a lazy library list from an index: it looks up that item in items, draws
 * it with LibraryItemView inside a column padded 16 dp on each side, and ends the row with a
 * divider, or with a 20 dp spacer when the index is the last one of libraryContent. Apart from a
 * remembered no-op passed as the reorder action and fixed false badge and selection flags, every
 * other argument is the item itself or a constructor value passed through unchanged. The class
 * keeps no mutable state, so one instance can serve every index of the list.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import java.util.OptionalInt
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView

/**
 * Bundles the row data (items, view mode, upsell data keyed by Long) with every callback a row can
 * fire, so the list only supplies an index per call; restoreResourceTutorialsToShow is handed to
 * LibraryItemView as its position.
 */
class LibraryItemContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val restoreResourceTutorialsToShow: Int,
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
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double?,
    private val onShowRestoreResourceTutorialShown: () -> Unit,
    private val onNavToSettings: () -> Unit,
    private val libraryContent: List<ILibraryItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val libraryItem = items[index]
        // The 16 dp horizontal padding wraps both the item view and the divider below it, so the
        // divider lines up with the row's content.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // remember keeps this no-op lambda the same instance across recompositions, so
            // LibraryItemView does not get a new reorder argument each pass.
            val titleDropdownAction: () -> Unit = remember { {} }
            // showBadge and isSelected are always false for rows drawn here.
            LibraryItemView(
                libraryItem = libraryItem,
                libraryViewMode = libraryViewMode,
                showBadge = false,
                isSelected = false,
                position = restoreResourceTutorialsToShow,
                upsellItemData = upsellItemData,
                onToggleFavorite = onToggleFavorite,
                onReorderFavorite = titleDropdownAction,
                onDrillIntoBookSet = onDrillIntoBookSet,
                onDrillIntoVideoTracks = onDrillIntoVideoTracks,
                onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
                onOpenLibraryItemInEngine = onOpenLibraryItem,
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
            // The bound comes from libraryContent, not items: with three entries in
            // libraryContent, indices 0 and 1 get a divider and index 2 gets the 20 dp spacer; if
            // libraryContent is empty its lastIndex is -1, so every row gets a divider.
            if (index != libraryContent.lastIndex) {
                OTHorizontalDivider()
            } else {
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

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
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import unnamed.TrackItem as LibraryVideoItem

/**
 * Draws one lazy-list row for items[index] with LibraryItemView, passing every callback and
 * setting through unchanged.
 */
class LibraryItemContent(
    private val items: List<ILibraryItem>,
    private val libraryViewMode: LibraryViewModeEnum,
    private val restoreResourceTutorialsToShow: Int,
    private val upsellItemData: Map<BookSetFormats?, BookSetProductData?>,
    private val onToggleFavorite: (ILibraryItem?) -> Unit,
    private val onDrillIntoBookSet: (String?, Long?) -> Unit,
    private val onDrillIntoVideoTracks: (LibraryVideoItem?) -> Unit,
    private val onDrillIntoSubscriptionManagement: (ILibraryItem?) -> Unit,
    private val onOpenLibraryItem: (TitleDownloadState?, ILibraryItem?) -> Unit,
    private val onPlayAudio: (ILibraryItem?) -> Unit,
    private val onManageAudioDownload: (LibraryResourceItem?) -> Unit,
    private val onOpenStudyBible: (String?, ILibraryItem?) -> Unit,
    private val onLibraryItemClicked: (ILibraryItem?) -> Unit,
    private val onDownloadLibraryItem: (ILibraryItem?) -> Unit,
    private val onCancelDownloadLibraryItem: (ILibraryItem?) -> Unit,
    private val onOffloadLibraryItem: (ILibraryItem?) -> Unit,
    private val onOffloadAndHideLibraryItem: (ILibraryItem?) -> Unit,
    private val getResourceDescription: (ILibraryItem?) -> String?,
    private val getResourceCompletionProgress: (ILibraryItem?) -> Float?,
    private val onShowRestoreResourceTutorialShown: () -> Unit,
    private val onNavToSettings: () -> Unit,
    private val libraryContent: List<ILibraryItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be valid for items, or this throws.
        val libraryItem = items[index]
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // remember keeps this no-op lambda the same instance across recompositions, so
            // LibraryItemView does not get a new title-dropdown argument each pass.
            val titleDropdownAction: () -> Unit = remember { {} }
            // showExpandedViewLongTap and isExpanded are always false, so rows drawn here are
            // never expanded.
            LibraryItemView(
                libraryItem = libraryItem,
                libraryViewMode = libraryViewMode,
                showExpandedViewLongTap = false,
                isExpanded = false,
                restoreResourceTutorialsToShow = restoreResourceTutorialsToShow,
                upsellItemData = upsellItemData,
                onToggleFavoriteClicked = onToggleFavorite,
                onTitleDropDownClicked = titleDropdownAction,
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
                getResourceDescription = getResourceDescription,
                getResourceCompletionProgress = getResourceCompletionProgress,
                onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
                onNavToSettings = onNavToSettings,
            )
            // The end is judged by libraryContent's last index, not by items. For example, with
            // three entries in libraryContent, indices 0 and 1 get a divider below them and index
            // 2 gets a 20dp bottom spacer instead.
            if (index != libraryContent.lastIndex) {
                OTHorizontalDivider()
            } else {
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

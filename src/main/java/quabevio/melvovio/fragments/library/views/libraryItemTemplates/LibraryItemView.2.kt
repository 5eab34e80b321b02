package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import java.util.OptionalInt

// Routes each library item to the view for its concrete type; other item types show nothing.
@Composable
fun LibraryItemView(
    libraryItem: ILibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    showBadge: Boolean,
    isSelected: Boolean,
    position: Int,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOverflowAction: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double?,
    onShowRestoreResourceTutorialShown: () -> Unit,
    onNavToSettings: () -> Unit
) {
    // The branches are tested in order and the first matching type wins, so a class that is also a
    // subtype of a type listed earlier is routed to the earlier view. Because this `when` is a
    // statement rather than an expression, the compiler does not require every ILibraryItem type
    // to be covered, and a new item type compiles without a branch here. Not every callback
    // reaches every view. upsellItemData goes only to book sets. onLibraryItemClicked goes only to
    // resources and study bibles. getResourceCompletionProgress and onNavToSettings go only to
    // resources, and onOpenLibraryItemInEngine goes only to book sets and resources. Videos get no
    // offload callback. Subscriptions get no position, overflow, download or description handlers.
    // Resources always get showBadgeForPlayAudioOnly = false. When changing a handler, check which
    // branches actually forward it.
    when (libraryItem) {
        is BookSet -> BookSetLibraryItemView(
            bookSet = libraryItem,
            libraryViewMode = libraryViewMode,
            showBadgeForItem = showBadge,
            showItemSelected = isSelected,
            position = position,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onOpenLibraryItemInEngine = onOpenLibraryItemInEngine,
            onDrillIntoBookSet = onDrillIntoBookSet,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOverflowAction = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is Resource2 -> ResourceLibraryItemView(
            resource = libraryItem,
            libraryViewMode = libraryViewMode,
            showBadgeForItem = showBadge,
            showBadgeForPlayAudioOnly = false,
            showItemSelected = isSelected,
            position = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onOpenInEngine = onOpenLibraryItemInEngine,
            onLibraryItemClicked = onLibraryItemClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOverflowAction = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
            getResourceCompletionProgress = getResourceCompletionProgress,
            onNavToSettings = onNavToSettings
        )
        is StudyBible -> StudyBibleLibraryItemView(
            studyBible = libraryItem,
            libraryViewMode = libraryViewMode,
            showBadgeForItem = showBadge,
            showItemSelected = isSelected,
            position = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onLibraryItemClicked = onLibraryItemClicked,
            onOpenStudyBible = onOpenStudyBible,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onOverflowAction = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is Video -> VideoLibraryItemView(
            video = libraryItem,
            libraryViewMode = libraryViewMode,
            showBadgeForItem = showBadge,
            showItemSelected = isSelected,
            position = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onDrillIntoVideoTracks = onDrillIntoVideoTracks,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOverflowAction = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is SubscriptionLibraryItem -> SubscriptionLibraryItemView(
            subscription = libraryItem,
            libraryViewMode = libraryViewMode,
            showBadgeForItem = showBadge,
            showItemSelected = isSelected,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement
        )
    }
}

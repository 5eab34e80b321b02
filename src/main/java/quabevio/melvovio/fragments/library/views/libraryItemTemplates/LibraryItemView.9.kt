package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartDisplay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowItem
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.ChangeTracker
import unnamed.TextString

@Composable
fun VideoLibraryItemView(
    video: Video,
    lvme: LibraryViewModeEnum,
    dragActive: Boolean,
    isSelected: Boolean,
    gridColumns: Int,
    onVideoSelected: ((Video) -> Unit)?,
    onVideoLongPress: (() -> Unit)?,
    downloadOrPlayVideo: (Video) -> Unit,
    cancelDownload: (Long) -> Unit,
    onVideoFavorite: (Video) -> Unit,
    onVideoViewInfo: (Video) -> Unit,
    onVideoViewResource: ((Video) -> Unit)?,
    onHideVideo: (() -> Unit)?,
) {
    val isGridMode = lvme == LibraryViewModeEnum.GridView
    // This is a minimum height only, so taller content can grow the cell: 175dp in a grid, 75dp in
    // a list.
    val libraryItemHeight = if (isGridMode) 175.dp else 75.dp
    val context = LocalContext.current
    var shouldShowMenu by remember { mutableStateOf(false) }
    // Computed once when this item first composes, because remember has no keys. A later change to
    // video.downloaded or to the shown flag does not re-evaluate it. It is true only for a
    // downloaded video that either carries its own restore flag, or is shown while menuCount is
    // above zero and the shared tutorial key has not been marked shown.
    val fovtVideoTutorial = remember {
        var showTutorial = false
        val appBackstack = QuabeVioSettings.menuCount.value as Int
        showTutorial = (video?.downloaded == true) &&
                ((video.showRestoreLibraryItemTutorial) ||
                        ((appBackstack > 0) &&
                                !FOVTutorialUtil.hasShown(
                                    FOVTutorialUtil.TutorialBookChoosePopupVideo() as String
                                )
                                )
                )
        mutableStateOf(showTutorial)
    }
    FOVTutorialModal(
        showFOVTutorial = fovtVideoTutorial,
        primaryText =
            TextString.formatToText(
                context.getString(R.string.library_tutorial_popup_primary),
                context.getString(R.string.lvtm_videos)
            ),
        primaryIcon = QuabeVioTheme.icons.otFileBookFilled,
        secondaryText =
            TextString.formatToText(
                context.getString(R.string.library_tutorial_popup_secondary),
                context.getString(R.string.lvtm_videos).lowercase()),
        secondaryIcon = QuabeVioTheme.icons.otVideosFilled,
        onTutorialDismissed = {
            video.setShowRestoreLibraryItemTutorial(false)
            FOVTutorialUtil.markHasShown(FOVTutorialUtil.TutorialBookChoosePopupVideo())
        },
        showBackButton = false,
        context = Modifier,
        extraText = null,
        extraIcon = null,
        onBack = { null },
        onCancel = { null },
    )
    // The Box stacks its children, so the menu button and the status icons are drawn over the cell
    // rather than beside it. The grid width is fixed at 105dp; list mode fills the width.
    Box(
        modifier = Modifier
            .resourceTouchTarget(
                selectTarget = onLibraryItemSelect(
                    video,
                    AppViewModel.Global.vmLibrary,
                    true,
                    onVideoSelected
                ),
            )
            .defaultMinSize(minHeight = libraryItemHeight)
            .then(
                if (isGridMode) Modifier.width(105.dp)
                else Modifier.fillMaxWidth()
            ),
        contentAlignment = Alignment.CenterStart
    )
    {
        //Main Cell
        Row(
            modifier = Modifier
                .background(QuabeVioTheme.colors.contentBackgroundPrimary),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        )
        {
            // The image gets the download and cancel callbacks directly, so it can start or stop a
            // download without opening the menu.
            LibraryItemVideoImage(
                video = video,
                lvme = lvme,
                downloadOrPlayVideo = downloadOrPlayVideo,
                cancelDownload = cancelDownload,
            )

            if (isGridMode) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null title is drawn as empty text, so the layout keeps its height. Grid
                    // mode allows up to three lines, list mode two.
                    Text(
                        video.title
                            ?: "",
                        style = QuabeVioTheme.typography.headlineSmall,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    )
                    {
                        // A downloaded video shows its file size, and an undownloaded one shows
                        // its length. When the getter returns null, each falls back to the
                        // downloaded or not downloaded string.
                        if (video.downloaded) {
                            Text(
                                text =
                                    (video.getVideoFileSize()
                                        ?: context.getString(R.string.downloaded)),
                                style = QuabeVioTheme.typography.bodySmall,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        else {
                            //video time
                            Text(
                                text = (video.getVideoLength()
                                    ?: context.getString(R.string.not_downloaded)),
                                style = QuabeVioTheme.typography.bodySmall,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }
            else {
                Column {
                    Row(
                        modifier = Modifier
                            .then(
                                if (isGridMode) Modifier.width(70.dp)
                                else Modifier.weight(1f)
                            )
                            .padding(end = if (isGridMode) 0.dp else 5.dp)
                    )
                    {
                        //in list mode, mark new videos
                        if (lvme == LibraryViewModeEnum.ListView && video.isNewVideo &&
                            AppViewModel.Global.vmLibrary.appTransientState.isLibraryEditing ==
                            false
                        )
                            Icon(
                                imageVector = QuabeVioTheme.icons.otNewFilled,
                                contentDescription = "",
                                modifier = Modifier.size(13.dp),
                                tint = QuabeVioTheme.colors.otBlue
                            )
                        Text(
                            text = video.getVideoSetName(context),
                            style = if (lvme == LibraryViewModeEnum.ListView) QuabeVioTheme.typography.bodySmallBold else QuabeVioTheme.typography.bodySmall,
                            maxLines = 2
                        )
                    }
                    Text(
                        video.title
                            ?: "",
                        style = if (lvme == LibraryViewModeEnum.ListView) QuabeVioTheme.typography.bodySmallBold else QuabeVioTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        //Overflow Menu

        if (AppViewModel.Global.vmLibrary.appTransientState.isLibraryEditing == false
            && !dragActive
            && !AppViewModel.Global.vmSplitScreenManager.inSplitScreenMode
        ) {
            // Reached only when the library is not being edited, no drag is active and split
            // screen mode is off. Otherwise one of the branches below draws in this corner
            // instead.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopEnd,
            )
            {
                // A tap only flips the state. The menu below reads it as isExpanded, and onDismiss
                // sets it back to false.
                IconButton(
                    onClick = {
                            shouldShowMenu = true
                    }
                ) {
                    Icon(
                        imageVector = QuabeVioTheme.icons.otEllipsisCircleIcon,
                        contentDescription = stringResource(R.string.menu_icon_content_description),
                        tint = QuabeVioTheme.colors.iconDefaultPrimary
                    )
                }
                // Watch and download both go to downloadOrPlayVideo, so that callback alone
                // decides between downloading and playing. A null onHideVideo makes the hide entry
                // do nothing when chosen, because it is invoked with ?.
                VideoOverflowMenu(
                    isExpanded = shouldShowMenu,
                    onDismiss = { shouldShowMenu = false },
                    video = video,
                    onFavorite = { onVideoFavorite(video) },
                    onWatch = { downloadOrPlayVideo(video) },
                    onDownload = { downloadOrPlayVideo(video) },
                    onStopDownload = { cancelDownload(video.productId) },
                    onViewInfo = { onVideoViewInfo(video) },
                    onHide = onHideVideo,
                )
            }
        }
        else if (isSelected) {
            // The selection mark is checked before split screen. A selected item in edit mode or
            // during a drag shows the radio icon even in split screen mode.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopEnd
            ) {
                Icon(
                    imageVector = QuabeVioTheme.icons.otRadioOn,
                    contentDescription = stringResource(R.string.multiSelected),
                    tint = QuabeVioTheme.colors.iconDefaultPrimary
                )
            }
        }
        else if (AppViewModel.Global.vmSplitScreenManager.inSplitScreenMode) {
            // Centered only when there is more than one grid column and splitScreenOn is false.
            // Every other case puts the icon at the center end.
            val splitModeButtonAlignment =
                if ((gridColumns > 1) && (AppViewModel.Global.vmSplitScreenManager.splitScreenOn == false))
                    Alignment.Center
                else Alignment.CenterEnd
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = splitModeButtonAlignment
            ) {
                Icon(
                    imageVector = QuabeVioTheme.icons.otSideBySide,
                    contentDescription =  stringResource(R.string.splitScreenOn),
                    tint = QuabeVioTheme.colors.iconDefaultPrimary
                )
            }
        }

    }
}

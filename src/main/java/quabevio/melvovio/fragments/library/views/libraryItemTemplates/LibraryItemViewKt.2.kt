package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.ChangeTracker
import unnamed.formatToText

/**
 * Overflow menu for book set items.
 */
@Composable
private fun BookSetOverflowMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    set: BookSet,
    onOpen: () -> Unit,
    onOpenSplitWindow: () -> Unit,
    onFavoriteToggle: () -> Unit,
    onShowVolumeList: () -> Unit,
    onDownloadAll: () -> Unit,
    onCancelAll: () -> Unit,
    onOffload: () -> Unit,
    onViewResourceInfo: () -> Unit,
    onHide: (() -> Unit)?,
) {
    // The context is read here, during composition, because the share onClick runs later outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // Every action is always built and passed on; availability is carried only by each item's
    // enabled flag. Open and open-in-split-window require otBookSet.type == 1 and a downloaded
    // set. Download all needs the downloaded count to differ from the owned count with no download
    // running, so 3 of 5 volumes enables it and 5 of 5 does not. Cancel all is enabled only while
    // downloading.
    val items = listOf(
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otOpenBook,
            label = stringResource(R.string.open),
            enabled = set.otBookSet.type == 1 && set.downloaded,
            onClick = { onOpen() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otOpenParallel,
            label = stringResource(R.string.setting_open_in_split_window),
            enabled = set.otBookSet.type == 1 && set.downloaded,
            onClick = { onOpenSplitWindow() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otBooksVertical,
            label = stringResource(R.string.library_show_volume_list),
            enabled = true,
            onClick = { onShowVolumeList() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otCloudDownload,
            label = stringResource(R.string.download_all),
            enabled = set.totalVolumesDownloaded.value != set.totalVolumesOwnedCount.value && !set.currentlyDownloading,
            onClick = { onDownloadAll() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otCancelAll,
            label = stringResource(R.string.cancel_all),
            enabled = set.currentlyDownloading,
            onClick = { onCancelAll() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
            label = stringResource(R.string.library_make_resource_a_favorite),
            enabled = !set.isFavorite,
            onClick = { onFavoriteToggle() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
            label = stringResource(R.string.library_remove_from_favorites),
            enabled = set.isFavorite,
            onClick = { onFavoriteToggle() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otInfoCircle,
            label = stringResource(R.string.library_view_resource_info),
            enabled = true,
            onClick = { onViewResourceInfo() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otShareIcon,
            label = stringResource(R.string.library_share_resource),
            enabled = true,
            onClick = {
                val sendIntent = Intent().apply {
                    // ACTION_SEND with type text/plain lets any app that accepts plain text
                    // receive the share. The chooser below is opened with a null title.
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    // The shared text is the localized check_resource_website string filled with
                    // the set title, followed by a store product link keyed by set.productId.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "${context.getString(R.string.check_resource_website).formatToText(set.title)} https://www.store.example/store/product.php?productid=${set.productId}"
                    )
                }
                context.startActivity(Intent.createChooser(sendIntent, null))
            },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otTrashCan,
            label = stringResource(R.string.library_offload_all_volumes),
            enabled = set.totalVolumesDownloaded.value > 0,
            onClick = { onOffload() },
            composer = currentComposer
        ),
        ChangeTracker.createOverflowItem(
            icon = QuabeVioTheme.icons.otEyeSlashHide,
            label = stringResource(R.string.library_hide),
            enabled = onHide != null && set.totalVolumesDownloaded.value == 0,
            onClick = { onHide?.invoke() },
            composer = currentComposer
        )
    )

    // The menu only receives the list; each item's click goes straight to the callback captured
    // above.
    LibraryOverflowMenu(
        expanded = expanded,
        items = items,
        onDismiss = { onDismiss() },
    )
}

/**
 * These top-level functions each forward their arguments unchanged to the matching Impl function
 * and add no logic of their own.
 */
fun invokeResourceSelection(function: (Resource2) -> Unit, resource: Resource2) =
    invokeResourceSelectionImpl(function, resource)

fun runBookSetAction(function: () -> Unit) = runBookSetActionImpl(function)

fun selectBookSet(function: (BookSet) -> Unit, set: BookSet) = selectBookSetImpl(function, set)

fun invokeStudyBibleMenuItem(function: (Any?, Any?) -> Unit, bible: StudyBible) =
    invokeStudyBibleMenuItemImpl(function, bible)

fun runResourceAction(function: () -> Unit) = runResourceActionImpl(function)

fun invokeBookSetPair(function: (Any?, Any?) -> Unit, set: BookSet) =
    invokeBookSetPairImpl(function, set)

fun resetResourceState(state: MutableState<Boolean>) = resetResourceStateImpl(state)

fun bookSetLabel(function: (BookSet) -> String, set: BookSet) = bookSetLabelImpl(function, set)

fun notifyResourceSelected(function: (Resource2) -> Unit, resource: Resource2) =
    notifyResourceSelectedImpl(function, resource)

fun notifyVideoSelected(function: (Video) -> Unit, video: Video) =
    notifyVideoSelectedImpl(function, video)

fun openStudyBibleInContext(context: Context, bible: StudyBible) =
    openStudyBibleInContextImpl(context, bible)

fun notifyResourceChanged(function: (Resource2) -> Unit, resource: Resource2) =
    notifyResourceChangedImpl(function, resource)

fun notifyResourceOpened(function: (Resource2) -> Unit, resource: Resource2) =
    notifyResourceOpenedImpl(function, resource)

fun notifyResourceToggled(function: (Resource2) -> Unit, resource: Resource2) =
    notifyResourceToggledImpl(function, resource)

fun setStudyBibleState(state: MutableState<Boolean>, value: Boolean) =
    setStudyBibleStateImpl(state, value)

fun studyBibleItemClick(function: () -> Unit, function1: (StudyBible) -> Unit, bible: StudyBible) =
    studyBibleItemClickImpl(function, function1, bible)

fun notifyVideoAction(function: (Video) -> Unit, video: Video) =
    notifyVideoActionImpl(function, video)

fun notifyStudyBibleSelected(function: (StudyBible) -> Unit, bible: StudyBible) =
    notifyStudyBibleSelectedImpl(function, bible)

fun notifyStudyBibleAction(function: (StudyBible) -> Unit, bible: StudyBible) =
    notifyStudyBibleActionImpl(function, bible)

fun runStudyBibleMenuAction(function: () -> Unit) = runStudyBibleMenuActionImpl(function)

fun runVideoMenuAction(function: () -> Unit) = runVideoMenuActionImpl(function)

fun notifyBookSetSelected(function: (BookSet) -> Unit, set: BookSet) =
    notifyBookSetSelectedImpl(function, set)

/**
 * The favorite pair above shares onFavoriteToggle, and exactly one of the two is enabled,
 * depending on set.isFavorite. Offload needs at least one downloaded volume. Hide needs a non-null
 * onHide and zero downloaded volumes, so a set must be fully offloaded before it can be hidden.
 */
fun notifyBookSetAction(function: (Any?, Any?) -> Unit, set: BookSet) =
    notifyBookSetActionImpl(function, set)


/**
 * Recomposes the overflow menu for video items.
 */
fun videoOverflowMenuUpdate(
    video: Video,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onAction1: () -> Unit,
    onAction2: () -> Unit,
    onAction3: () -> Unit,
    onAction4: () -> Unit,
    onAction5: () -> Unit,
    onAction6: () -> Unit,
    changed: Int,
    composer: Composer,
    force: Int,
) = videoOverflowMenuUpdateImpl(
    expanded, onDismiss, video, onAction1, onAction2, onAction3, onAction4, onAction5, onAction6,
    changed, composer, force
)

fun notifyResourceLongPress(function: (Resource2) -> Unit, resource: Resource2) =
    notifyResourceLongPressImpl(function, resource)

fun resetBookSetState(state: MutableState<Boolean>) = resetBookSetStateImpl(state)

fun runResourceMenuAction(function: () -> Unit) = runResourceMenuActionImpl(function)

fun runResourceSecondaryAction(function: () -> Unit) = runResourceSecondaryActionImpl(function)

fun runVideoSecondaryAction(function: () -> Unit) = runVideoSecondaryActionImpl(function)

fun resetVideoState(state: MutableState<Boolean>) = resetVideoStateImpl(state)

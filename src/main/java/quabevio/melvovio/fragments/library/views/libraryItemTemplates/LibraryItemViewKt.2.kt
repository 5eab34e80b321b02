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

package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowItem
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Library row for a study bible. A tap selects it or flags the restore tutorial, and a long press
 * opens its overflow menu.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StudyBibleLibraryItemView(
    bible: StudyBible,
    viewMode: LibraryViewModeEnum,
    shouldShowHint: Boolean,
    isFirstItem: Boolean,
    index: Int,
    onSelect: (StudyBible) -> Unit,
    onFavorite: () -> Unit,
    onOpen: (StudyBible) -> Unit,
    onOpenInMode: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onShare: (StudyBible) -> Unit,
    onRename: (StudyBible) -> Unit,
    onHide: (StudyBible) -> Unit,
    onDownload: (StudyBible) -> Unit,
    onRemoveDownload: (StudyBible) -> Unit,
    onEditDone: () -> Unit
) {
    // The menu state is kept per row, so opening one row's menu leaves the others closed.
    var showOverflowMenu by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.combinedClickable(
            onClick = {
                // Shows the restore tutorial on the item instead of selecting it
                if (!isFirstItem && index > 0) {
                    // Only a row marked first, or at index 0 or below, reaches onSelect. Every
                    // other tap only sets this flag.
                    bible.setShowRestoreLibraryItemTutorial(true)
                } else {
                    onSelect(bible)
                }
            },
            onLongClick = { showOverflowMenu = true }
        )
    ) {
        // Cancel and offload both go through onRemoveDownload, so that handler must cope with a
        // partial download as well as a finished one.
        StudyBibleOverflowMenu(
            expanded = showOverflowMenu,
            onDismiss = { showOverflowMenu = false },
            bible = bible,
            onFavoriteToggle = { onFavorite() },
            onOpenMode = onOpenInMode,
            onDownload = { onDownload(bible) },
            onCancelDownload = { onRemoveDownload(bible) },
            onOffload = { onRemoveDownload(bible) },
            onShowInfo = { library().show(bible.info) },
            onHide = { onHide(bible) }
        )
    }
}

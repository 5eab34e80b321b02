/*
 * Shows a Navigation 3 display over a back stack the caller owns, and only VideoPlayerScreen keys
 * resolve, to VideoScreen. Each entry gets a saveable-state decorator and a ViewModel-store
 * decorator, so its UI state and ViewModels are kept per entry. Back events go to the caller's
 * onBack, which the screen also receives.
 */
package quabevio.melvovio.fragments.video.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.video.views.VideoScreen

import core.otBook.library.otLibrary

@Composable
fun VideoNavigation(
    containingWindowEnum: ContainingWindowEnum,
    backStack: SnapshotStateList<NavKey>,
    onBack: () -> Unit,
) {
    val snapShotDecorator = rememberSaveableStateHolderNavEntryDecorator<NavKey>()
    val viewModelDecorator = rememberViewModelStoreNavEntryDecorator<NavKey>()
    val decorators = listOf(snapShotDecorator, viewModelDecorator)
    val entryProvider = entryProvider { videoScreen(containingWindowEnum, onBack) }

    NavDisplay(
        backStack = backStack,
        onBack = onBack,
        entryDecorators = decorators,
        entryProvider = entryProvider,
    )
}

fun EntryProviderScope<NavKey>.videoScreen(
    containingWindowEnum: ContainingWindowEnum,
    onBack: () -> Unit,
) {
    entry<VideoScreenNavKey.VideoPlayerScreen> { key ->
        LaunchedEffect(Unit) {
            // A productId of -1L skips the library lookup. Otherwise the document, if found, is
            // marked opened once per entry composition, because the effect is keyed on Unit.
            if (key.videoProductId != -1L) {
                otLibrary.getInstance().getDocument(key.videoProductId)?.let { document ->
                    otLibrary.getInstance().markOpened(document)
                }
            }
        }
        VideoScreen(key.url, onBack, containingWindowEnum)
    }
}
